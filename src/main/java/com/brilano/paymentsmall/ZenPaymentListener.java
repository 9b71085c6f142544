/*
 * Callbacks through which a channel reports setup, purchases, product lists, unverified receipts,
 * consumption, restores and subscriptions. Most carry an int result or an error string next to
 * their data.
 */
package com.brilano.paymentsmall;

import java.util.List;

/**
 * Results of a channel, reported to the manager, which passes them on to the game.
 */
public interface ZenPaymentListener {
	/**
	 * success and errorMsg describe the setup outcome, and isRetry marks a report that comes from
	 * a retried setup.
	 */
	public abstract void onIabSetupFinished(boolean success, String errorMsg, boolean isRetry);
	public abstract void onPurchaseFinished(int result, ZenPaymentPurchaseData purchaseInfo, String errorMsg);
	/**
	 * errorProductId is passed next to the product list and the result code.
	 */
	public abstract void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String errorProductId);
	public abstract void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String extra, String source);
	public abstract void onConsume(int result, String jsonInfo);
	public abstract void onRestore(ZenPaymentPurchaseData purchaseInfo);
	public abstract void onRestoreFinish(int result);
	public abstract void onGetSubscriptionList(List<ZenPaymentPurchaseData> purchaseInfos, String source);
}
