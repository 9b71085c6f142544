/*
 * Defines what every payment backend must provide so the manager can drive it. init hands the
 * channel its config, the host activity and a listener that receives its results. The other
 * methods carry store requests (products, purchase, consume, restore, unverified receipts,
 * subscription groups) and activity lifecycle events. For onActivityResult, the manager stops at
 * the first channel that returns true.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ZenPaymentChannel {
	public static String TAG = "zenpaymentchannel";
	public abstract String getPaymentChannelName();
	public abstract ZenPaymentChannelConfig getConfig();
	public abstract void init(ZenPaymentChannelConfig config, Activity context,
			ZenPaymentListener listener);
	public abstract void requestProducts(String[] productIdsArray, String[] subscriptionIdsArray);
	public abstract void purchase(String productId);
	public abstract void consume(String purchaseId);
	public abstract void restore();
	public abstract void getUnverifiedReceiptList();

	public abstract void onCreate(Bundle savedInstanceState);


	public abstract void onStart();
	public abstract void onStop();
	public abstract void onPause();
	public abstract void onResume();
	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onNewIntent(Intent aintent);
	public abstract void onDestroy();

	public abstract void registerSubscriptionGroup(String groupId, String[] productIds);
}
