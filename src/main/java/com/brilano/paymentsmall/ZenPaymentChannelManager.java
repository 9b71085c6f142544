/*
 * A single shared manager builds payment channels by reflection from configuration, keeps them in
 * a list and routes the game's calls to them. Lifecycle events and product requests go to every
 * channel. Purchase, consume, restore, receipt and subscription-group calls go only to the one
 * selected channel. The manager is also the listener passed to each channel's init, so channel
 * results return through its callbacks. Each callback turns the result into JSON and posts a
 * Runnable with TortaNix.AsyncRunOnGLThread that calls the matching native method.
 * createChannelsFromConfig has to run first, because it stores the activity that
 * addChannelFromConfig and purchase's error dialog use.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilano.thirdparty.R;
import com.brilano.tortanix.TortaNix;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenPaymentChannelManager implements ZenPaymentListener{
	private static String TAG = "zenpaymentchannelmanager";
	private static ZenPaymentChannelManager s_instance = null;
	private Activity m_context;
	/**
	 * Gates purchase only; it stays false until createChannelsFromConfig or setEnable sets it.
	 */
	private Boolean m_enable = false;

	/**
	 * Kept in registration order, which is the order in which lifecycle events, product requests
	 * and activity results reach the channels.
	 */
	private List<ZenPaymentChannel> m_channels;
	/**
	 * The only target of purchase, consume, restore, receipt and subscription-group calls; null
	 * means each of those reports an error and stops.
	 */
	private ZenPaymentChannel m_selected_channel = null;

	private ZenPaymentChannelManager() {
		super();
		m_channels = new ArrayList<ZenPaymentChannel>();
	}

	// 静态工厂方法
	public static ZenPaymentChannelManager getInstance() {
		if (s_instance == null) {
			s_instance = new ZenPaymentChannelManager();
		}
		return s_instance;
	}


	/**
	 * Each config's class is instantiated through its no-argument constructor, initialised with
	 * this manager as listener, then registered. A config whose loading or init throws is printed
	 * and skipped. The last config marked selected wins. Otherwise the last one marked is_default
	 * is used, because the continue after a selected match stops a config that is both from
	 * counting as a default. Example: A(default), B(selected), C(default) selects B.
	 */
	public void createChannelsFromConfig(ZenPaymentChannelManagerConfig config){
		m_context = config.context;
		ZenPaymentChannel default_channel = null;

		for (int i = 0; i < config.channel_configs.size(); i++){
			ZenPaymentChannelConfig channel_config = config.channel_configs.get(i);
			try {
				// The named class must implement ZenPaymentChannel and be instantiable without
				// arguments; otherwise the exception lands in the catch below and the channel is
				// not registered.
				ZenPaymentChannel new_channel = (ZenPaymentChannel) Class.forName(channel_config.channel_class_name).newInstance();
				new_channel.init(channel_config, m_context, this);
				registerNewPaymentChannel(new_channel);

				if (channel_config.selected){
					m_selected_channel = new_channel;
					continue;
				}
				if (channel_config.is_default){
					default_channel = new_channel;
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Falls back to the default only when nothing was selected, including a selection left
		// from an earlier call; default_channel may itself be null.
		if (m_selected_channel == null){
			m_selected_channel = default_channel;
		}

		// Enabled comes from the config even if every channel failed to load.
		setEnable(config.enable);
	}

	/**
	 * Uses the m_context stored by createChannelsFromConfig, so it is null if that has not run. A
	 * selected config always replaces the current selection; a default one only fills an empty
	 * selection.
	 */
	public void addChannelFromConfig(ZenPaymentChannelConfig channel_config){
		try {
			ZenPaymentChannel new_channel = (ZenPaymentChannel) Class.forName(channel_config.channel_class_name).newInstance();
			new_channel.init(channel_config, m_context, this);
			registerNewPaymentChannel(new_channel);

			if (channel_config.selected){
				m_selected_channel = new_channel;
			}
			else if (channel_config.is_default && m_selected_channel == null){
				m_selected_channel = new_channel;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerNewPaymentChannel(ZenPaymentChannel new_channel){
		m_channels.add(new_channel);
	}



	/**
	 * Reflects only the enable flag, not whether a channel is selected.
	 */
	public boolean CanPurchase() {
		return m_enable;
	}

	public void setEnable(Boolean enable) {
		m_enable = enable;
	}

	////////////////////////////////////////////////////////////////////////////////////
	///life cycle
	////////////////////////////////////////////////////////////////////////////////////
	public void onCreate(Bundle savedInstanceState) {
		for (int i = 0; i < m_channels.size(); i++){
			ZenPaymentChannel channel = m_channels.get(i);
			channel.onCreate(savedInstanceState);
		}
	}

	public void onStart() {
		for (int i = 0; i < m_channels.size(); i++){
			ZenPaymentChannel channel = m_channels.get(i);
			channel.onStart();
		}
	}

	public void onStop() {
		for (int i = 0; i < m_channels.size(); i++){
			ZenPaymentChannel channel = m_channels.get(i);
			channel.onStop();
		}
	}

	public void onPause() {
		for (int i = 0; i < m_channels.size(); i++){
			ZenPaymentChannel channel = m_channels.get(i);
			channel.onPause();
		}

	}

	public void onResume() {
		for (int i = 0; i < m_channels.size(); i++){
			ZenPaymentChannel channel = m_channels.get(i);
			channel.onResume();
		}

	}



	/**
	 * The first channel that returns true takes the result, and later channels are not asked.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < m_channels.size(); i++){
			ZenPaymentChannel channel = m_channels.get(i);
			if(channel.onActivityResult(requestCode, resultCode, data)) {
				return true;
			}
		}

		return false;
	}

	public void onNewIntent(Intent aintent) {
		for (int i = 0; i < m_channels.size(); i++){
			ZenPaymentChannel channel = m_channels.get(i);
			channel.onNewIntent(aintent);
		}
	}

	/**
	 * Forwards onDestroy to every channel, then drops the singleton so getInstance starts over.
	 */
	public void onDestory() {
		for (int i = 0; i < m_channels.size(); i++){
			ZenPaymentChannel channel = m_channels.get(i);
			channel.onDestroy();
		}

		s_instance = null;
	}

	/**
	 * Sent to every registered channel, not just the selected one, so each may answer through
	 * onReceiveProducts.
	 */
	public void requestProducts(String[] productIdsArray, String[] subscriptionIdsArray){
		for (int i = 0; i < m_channels.size(); i++){
			ZenPaymentChannel channel = m_channels.get(i);
			channel.requestProducts(productIdsArray, subscriptionIdsArray);
		}
	}

	/**
	 * Failures are reported through onPurchaseFinished like channel results: code 1 when payment
	 * is disabled, code 2 when no channel is selected. On success the selected channel reports
	 * asynchronously through the same callback.
	 */
	public void purchase(final String productId) {
		if(!CanPurchase()) {
			onPurchaseFinished(1,null,"payment is not enabled");
			return;
		}

		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
			// The finally reports code 2 even when building or showing the dialog throws, for
			// example with no context stored.
			try{
				AlertDialog.Builder adb = new AlertDialog.Builder(m_context);
				String errorMessage = m_context.getString(R.string.error_iap);
				// Replaces the localized text loaded on the line above, so the dialog always shows
				// this fixed message.
				errorMessage = "zenpayment: no payment channel" + "\n";
				adb.setMessage(errorMessage);
				adb.setTitle(m_context.getString(R.string.error_title));
				adb.setPositiveButton(m_context.getString(R.string.error_button), null);
				adb.setCancelable(true);
				AlertDialog dialog = adb.create();
				dialog.show();
			}catch(Exception e) {
				Log.e(TAG, e.getMessage());
			}finally{
				onPurchaseFinished(2,null,"no payment channel");
			}
		}
		else{
			m_selected_channel.purchase(productId);
			Log.i(TAG, "Buy using " + m_selected_channel.getPaymentChannelName());
		}
	}


	/**
	 * With no selected channel this, consume, restore and registerSubscriptionGroup only log, and
	 * no callback reaches native code.
	 */
	public void getUnverifiedReceiptList() {

		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
			return;
		}
		else{
			m_selected_channel.getUnverifiedReceiptList();
			Log.i(TAG, "getUnverifiedReceiptList using " + m_selected_channel.getPaymentChannelName());
		}
	}


	public void consume(String purchaseId) {
		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
			return;
		}
		else{
			m_selected_channel.consume(purchaseId);
			Log.i(TAG, "consume using " + m_selected_channel.getPaymentChannelName());
		}
	}

	public void restore() {
		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
			return;
		}
		else{
			m_selected_channel.restore();
			Log.i(TAG, "restore purchase");
		}
	}

	public void registerSubscriptionGroup(String groupId, String[] productIds) {
		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
			return;
		}
		else{
			m_selected_channel.registerSubscriptionGroup(groupId, productIds);
			Log.i(TAG, "register subscription group using " + m_selected_channel.getPaymentChannelName());
		}
	}

	/**
	 * Implemented in native code; the listener callbacks below call these only from Runnables
	 * posted with TortaNix.AsyncRunOnGLThread, never directly on the caller's thread.
	 */
	protected static native void NativeOnIabSetupFinished(boolean success, String errorMessage, boolean is_retry);
	protected static native void NativeDidCompletedTransaction(int result, String transaction_data);
	protected static native void NativeOnGetProductList(String product_data);
	protected static native void NativeOnGetUnverifiedReceiptList(String product_data, String source);
	protected static native void NativeOnConsumeTransaction(int result, String jsonstr);
	protected static native void NativeOnRestore(String purchases_json_str);
	protected static native void NativeOnRestoreFinish(int result);
	protected static native void NativeOnGetSubscriptionList(String purchases_json_str);

	@Override
	public void onIabSetupFinished(final boolean success, final String errorMsg, final boolean isRetry) {
		Runnable run = new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "onIabSetupFinished result=" + success + ", isRetry=" + isRetry);
				ZenPaymentChannelManager.NativeOnIabSetupFinished(success, errorMsg, isRetry);
			}
		};
		TortaNix.AsyncRunOnGLThread(run);
	}

	@Override
	public void onPurchaseFinished(final int result, final ZenPaymentPurchaseData purchaseInfo, final String errorMsg) {
		Runnable run = new Runnable(){
			@Override
			public void run() {
				if(result == 0) {
					JSONObject	transaction_json = new JSONObject();

					try {
						transaction_json.put("purchaseId", purchaseInfo.getPurchaseId());
						transaction_json.put("productId", purchaseInfo.getProductId());
						transaction_json.put("receipt", purchaseInfo.getReceipt());
						transaction_json.put("signature", purchaseInfo.getSignature());

						String receipt_str = transaction_json.toString();

						ZenPaymentChannelManager.NativeDidCompletedTransaction(result, receipt_str);


					} catch (JSONException e) {
						e.printStackTrace();
						ZenPaymentChannelManager.NativeDidCompletedTransaction(1, "internal error");
					}

					// Stops here so the failure branch cannot also report.
					return;
				}
				else {
					JSONObject	transaction_json = new JSONObject();
					try{
						// failures raised here carry no purchase data
						transaction_json.put("productId", purchaseInfo != null ? purchaseInfo.getProductId() : null);
						transaction_json.put("errorCode", -1);
						transaction_json.put("errorMsg", errorMsg);

						ZenPaymentChannelManager.NativeDidCompletedTransaction(result, transaction_json.toString());
					}catch (JSONException e){
						ZenPaymentChannelManager.NativeDidCompletedTransaction(1, "internal error");
					}
				}
			}
		};
		TortaNix.AsyncRunOnGLThread(run);
	}

	@Override
	public void onReceiveProducts(final int result, final List<ZenPaymentSkuData> products, final String errorProductId) {
		Runnable run = new Runnable(){
			@Override
			public void run() {
				if (result == 0) {
					try {
						JSONArray result_json_array = new JSONArray();

						for (ZenPaymentSkuData sku : products) {
							JSONObject result_json = new JSONObject();

							result_json.put("productId", sku.getProductId());
							result_json.put("title", sku.getTitle());
							result_json.put("description", sku.getDescription());
							result_json.put("price", sku.getPrice());
							result_json.put("introductoryPrice", sku.getIntroductoryPrice());
							result_json.put("priceAmountMicros", sku.getPriceAmountMicros());

							result_json_array.put(result_json);
						}

						String result_json_array_str = result_json_array.toString();

						ZenPaymentChannelManager.NativeOnGetProductList(result_json_array_str);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// error
					JSONArray result_json_array = new JSONArray();
					try {
						JSONObject result_json = new JSONObject();

						//只报告出错的product id
						if (errorProductId == null || "".equals(errorProductId)) {
							result_json.put("productId", "unknown");
						} else {
							result_json.put("productId", errorProductId);
						}

						result_json.put("price", "error");
						result_json_array.put(result_json);
					} catch (JSONException close_e) {
						close_e.printStackTrace();
					}

					String result_json_str = result_json_array.toString();
					ZenPaymentChannelManager.NativeOnGetProductList(result_json_str);
				}
			}
		};
		TortaNix.AsyncRunOnGLThread(run);
	}

	@Override
	public void onGetUnverifiedReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String extra, final String source) {
		Runnable run = new Runnable(){
			@Override
			public void run() {
				if(purchaseInfos != null && purchaseInfos.size() > 0) {
					JSONArray purchaseDataArray = new JSONArray();
					try {
						for (ZenPaymentPurchaseData data : purchaseInfos) {
							JSONObject result_json = new JSONObject();
							result_json.put("purchaseId", data.getPurchaseId());
							result_json.put("productId", data.getProductId());
							result_json.put("receipt", data.getReceipt());
							result_json.put("signature", data.getSignature());
							purchaseDataArray.put(result_json);
						}

						ZenPaymentChannelManager.NativeOnGetUnverifiedReceiptList(purchaseDataArray.toString(), source);
					} catch (JSONException close_e) {
						close_e.printStackTrace();
					}
				}
			}
		};
		TortaNix.AsyncRunOnGLThread(run);
	}

	@Override
	public void onConsume(final int result, final String jsonInfo) {
		Runnable run = new Runnable(){
			@Override
			public void run() {
				ZenPaymentChannelManager.NativeOnConsumeTransaction(result, jsonInfo);
			}
		};
		TortaNix.AsyncRunOnGLThread(run);
	}

	@Override
	public void onRestore(final ZenPaymentPurchaseData purchaseInfo) {
		Runnable run = new Runnable () {
			@Override
			public void run() {
				JSONObject	transaction_json = new JSONObject();

				try {
					transaction_json.put("purchaseId", purchaseInfo.getPurchaseId());
					transaction_json.put("productId", purchaseInfo.getProductId());
					transaction_json.put("receipt", purchaseInfo.getReceipt());
					transaction_json.put("signature", purchaseInfo.getSignature());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String receipt_str = transaction_json.toString();

				ZenPaymentChannelManager.NativeOnRestore(receipt_str);
			}
		};
		TortaNix.AsyncRunOnGLThread(run);
	}

	@Override
	public void onRestoreFinish(final int result) {
		Runnable run = new Runnable(){
			@Override
			public void run() {
				ZenPaymentChannelManager.NativeOnRestoreFinish(result);
			}
		};
		TortaNix.AsyncRunOnGLThread(run);
	}

	@Override
	public void onGetSubscriptionList(final List<ZenPaymentPurchaseData> purchaseInfos, final String source) {
		Runnable run = new Runnable(){
			@Override
			public void run() {
				JSONArray purchaseDataArray = new JSONArray();
				try {
					for (ZenPaymentPurchaseData data : purchaseInfos) {
						JSONObject result_json = new JSONObject();
						result_json.put("purchaseId", data.getPurchaseId());
						result_json.put("productId", data.getProductId());
						result_json.put("receipt", data.getReceipt());
						result_json.put("signature", data.getSignature());
						purchaseDataArray.put(result_json);
					}

					ZenPaymentChannelManager.NativeOnGetSubscriptionList(purchaseDataArray.toString());

				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		TortaNix.AsyncRunOnGLThread(run);
	}

}
