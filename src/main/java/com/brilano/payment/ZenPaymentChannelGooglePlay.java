/*
 * Implements the shared payment channel on Google Play billing by driving an IabHelper and turning
 * its asynchronous callbacks into ZenPaymentListener calls. init must come first to store the
 * config, activity and listener; onCreate then builds the helper and starts setup, which sets
 * mSetupDone on success. requestProducts, requestProductsAgain and getUnverifiedReceiptList post
 * inventory queries on m_handler, and mRequestProductListener answers all of them: it reports
 * products, caches product details and rebuilds the purchase maps. purchase, consume and restore
 * work from those caches, and their completion listeners keep the purchase maps current.
 */
package com.brilano.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.brilano.payment.utils.IabHelper;
import com.brilano.payment.utils.IabResult;
import com.brilano.payment.utils.Inventory;
import com.brilano.payment.utils.Purchase;
import com.brilano.payment.utils.SkuDetails;
import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentSkuData;
import com.brilano.paymentsmall.utils.ReceiptRecords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two flags gate the calls: mSetupDone becomes true after a successful helper setup, and
 * mReceivedProducts after the first successful inventory query; neither is ever set back to false
 * in this class.
 */
public class ZenPaymentChannelGooglePlay extends ZenPaymentChannelBase {

    public static String TAG = "ZenPaymentGooglePlay";
    private static String KEY = "#4ku589s*n$3bh-";
    /**
     * Request code passed to both purchase-flow launches in purchase.
     */
    static final int RC_REQUEST = 999;

    // Activity class
    protected Activity m_activity;
    // Config
    protected ZenPaymentChannelConfigGooglePlay m_config;
    // Listener
    protected ZenPaymentListener m_listener;
    // UI handler in Main thread, in order to process billing in UI thread
    protected Handler m_handler = new Handler();
    // Public key passed to the billing helper
    protected String m_strPublicKey;
    // Store current user Android device id
    protected String m_strAndroidId;
    protected ReceiptRecords m_receipts = null;

    // The helper object
    protected IabHelper mHelper = null;
    /** Setup process is done? */
    protected boolean mSetupDone = false;
    /**
     * Once true, requestProducts and requestProductsAgain return without querying or calling the
     * listener; until then purchase and restore report code 1.
     */
    protected boolean mReceivedProducts = false;

    /**
     * Product and subscription ids from the last requestProducts call; requestProductsAgain and
     * getUnverifiedReceiptList reuse them for their queries.
     */
    List<String> skuList = new ArrayList<String>();
    List<String> skuSubsList = new ArrayList<String>();

    /**
     * One-time purchases keyed by order id, which is the purchaseId that consume receives.
     */
    private Map<String, Purchase> skuPurchaseMap = new HashMap<String, Purchase>();
    /**
     * Subscriptions keyed by SKU, so a later purchase of the same SKU replaces the earlier entry.
     */
    private Map<String, Purchase> skuSubscriptionMap = new HashMap<String, Purchase>();
    /**
     * Details cached by product id from the last inventory query: this map on the V4 path,
     * productAllMap otherwise; purchase reads whichever matches IabHelper.IS_USE_V4_BILLING.
     */
    private Map<String, SkuDetails> skuAllMap = new HashMap<String, SkuDetails>();
    private Map<String, ProductDetails> productAllMap = new HashMap<String, ProductDetails>();

    // The key is sku id, the value is group id
    private Map<String, String> skuSubscriptionGroups = new HashMap<String, String>();

    public ZenPaymentChannelGooglePlay() {
        // Tags this channel with the base class's Google Play channel constant.
        SetPaymentChannel(ZenPaymentChannelBase.ZenPaymentChannelGooglePlay);
    }

    /**
     * Must run after init, because the helper is built from the m_activity and m_strPublicKey that
     * init stores; setup finishes asynchronously, and until it does, product requests fail with
     * code 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Google Play IAP plugin onCreate");
        try {
            mHelper = new IabHelper(m_activity, m_strPublicKey);

            mHelper.enableDebugLogging(true);

            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result, boolean isSubscriptionsSupported) {
                    Log.d(TAG, "onIabSetupFinished: " + result);
                    // On failure mSetupDone stays false, so requestProducts and
                    // getUnverifiedReceiptList keep failing with code 1; getUnverifiedReceiptList
                    // and purchase then call tryPrepareBillingEnv, which retries the connection.
                    if (!result.isSuccess()) {
                        // Oh no, there was a problem.
                        Log.e(TAG, "Problem setting up in-app billing: " + result);
                        m_listener.onIabSetupFinished(false, result.getMessage(),
                                isSubscriptionsSupported);
                        return;
                    }
                    // Setup done, save the flag
                    mSetupDone = true;
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    // No inventory query starts here; the listener must call requestProducts to
                    // load products.
                    m_listener.onIabSetupFinished(true, "", isSubscriptionsSupported);
                }
            });
        } catch (Exception e) {
            // Exceptions from building or starting the helper are only logged, and the listener
            // gets no setup callback in that case.
            Log.e(TAG, "Error in setup Google InApp Billing: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

        // mHelper is nulled even if dispose throws; the setup flags are left as they are.
        if (null != mHelper) {
            try {
                mHelper.dispose();
            } catch (Exception e) {
                // Errors while disposing are ignored
            }
        }
        mHelper = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves the activity result unhandled here; purchase results reach
        // mPurchaseFinishedListener through the helper instead.
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Must be called before onCreate. The config is cast to the Google Play config, so a config of
     * another type throws ClassCastException.
     */
    @Override
    public void init(ZenPaymentChannelConfig config, final Activity activity,
            ZenPaymentListener listener) {
        m_config = (ZenPaymentChannelConfigGooglePlay) config;
        m_strPublicKey = m_config.google_public_key;
        m_strAndroidId = m_config.device_id;
        m_activity = activity;
        m_listener = listener;
        m_receipts = new ReceiptRecords(activity, "googleplay_receipts");
    }

    /**
     * Reports code 1 with no products when setup is not done or skus is empty; after one
     * successful query it returns silently, so repeated calls do not refresh the product list.
     */
    @Override
    public void requestProducts(final String[] skus, String[] skuSubscriptions) {
        Log.d(TAG, "IAP >> RequestProducts");

        if (!mSetupDone) {
            m_listener.onReceiveProducts(1, null,
                    "google play payment is not yet setup done!");
            return;
        }

        if (true == mReceivedProducts) {
            return;
        }

        if (skus == null || skus.length == 0) {
            m_listener.onReceiveProducts(1, null,
                    "can't get product info");
            return;
        }

        // Run in UI thread, to avoid issues
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    skuList.clear();
                    for (int i = 0; i < skus.length; i++) {
                        skuList.add(skus[i]);
                    }

                    // skuSubscriptions must be non-null; any exception in this task is caught
                    // below and only logged, with no listener callback.
                    skuSubsList.clear();
                    for (int i = 0; i < skuSubscriptions.length; i++) {
                        skuSubsList.add(skuSubscriptions[i]);
                    }

                    // The tag requestProducts comes back as inventory.getCustomParam(), which
                    // decides whether mRequestProductListener reports subscriptions.
                    mHelper.queryInventoryAsync("requestProducts", true, skuList, skuSubsList,
                            mRequestProductListener);
                } catch (Exception e) {
                    Log.e(TAG, "Error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Repeats the last query with the stored id lists and, unlike requestProducts, does not check
     * that they are non-empty; tryPrepareBillingEnv calls it when setup is done but products were
     * never received.
     */
    public void requestProductsAgain() {
        Log.d(TAG, "IAP >> RequestProducts again");

        if (!mSetupDone) {
            m_listener.onReceiveProducts(1, null,
                    "google play payment is not yet setup done!");
            return;
        }

        if (true == mReceivedProducts) {
            return;
        }

        // Run in UI thread, to avoid issues
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mHelper.queryInventoryAsync("requestProducts", true, skuList, skuSubsList,
                            mRequestProductListener);
                } catch (Exception e) {
                    Log.e(TAG, "Error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * On success it reports products first, then unverified non-subscription purchases, then
     * subscriptions unless the query was tagged requestUnverifiedReceipts.
     */
    IabHelper.QueryInventoryFinishedListener mRequestProductListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
            try {
                Log.d(TAG, "mRequestProductFinished");

                // A failed query or a missing inventory reports code 1 with the result text and
                // leaves mReceivedProducts false, so the next requestProducts queries again.
                if (result.isFailure() || inventory == null) {
                    // handle error
                    Log.e(TAG, result.toString());
                    String message = result.toString();

                    m_listener.onReceiveProducts(1, null,
                            message);
                } else {
                    Log.d(TAG, "mRequestProductFinished: mReceivedProducts = true");
                    // Set before the conversion below, so even if that conversion throws, later
                    // requestProducts calls return without querying.
                    mReceivedProducts = true;

                    // This local list shadows the skuList field of ids and holds the converted
                    // product data sent to the listener.
                    List<ZenPaymentSkuData> skuList = new ArrayList<ZenPaymentSkuData>();
                    if (IabHelper.IS_USE_V4_BILLING) {
                        Map<String, SkuDetails> map = inventory.getAllSkuDetails();
                        for (Map.Entry<String, SkuDetails> entry : map.entrySet()) {
                            Log.d(TAG, "onQueryInventoryFinished: sku:" + entry.getKey());
                            SkuDetails details = entry.getValue();
                            ZenPaymentSkuData skuData = new ZenPaymentSkuData(
                                    details.getSku(),
                                    details.getTitle(),
                                    details.getPrice(),
                                    details.getIntroductoryPrice(),
                                    details.getDescription(),
                                    details.getPriceAmountMicros()
                            );
                            skuList.add(skuData);

                            skuAllMap.put(details.getSku(), details);
                        }
                    } else {
                        Map<String, ProductDetails> map = inventory.getAllProductDetails();
                        for (Map.Entry<String, ProductDetails> entry : map.entrySet()) {
                            ProductDetails details = entry.getValue();
                            String price, introductoryPrice;
                            long priceAmountMicros;
                            Log.d(TAG, "onQueryInventoryFinished: sku:" + entry.getKey()
                                    + " map.length:" + map.entrySet().size() + " productId:"
                                    + details.getProductId());

                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
                            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails =
                                    details.getSubscriptionOfferDetails();

                            // Subscriptions take the first pricing phase of the first offer,
                            // one-time products their single offer
                            if (BillingClient.ProductType.SUBS.equals(details.getProductType()) &&
                                    subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                                ProductDetails.SubscriptionOfferDetails st =
                                        subscriptionOfferDetails.get(0);
                                if (st == null || st.getPricingPhases() == null) {
                                    continue;
                                }
                                ProductDetails.PricingPhases pPhases =
                                        st.getPricingPhases();
                                // An offer without pricing phases, or whose first phase is null,
                                // skips the product: it is neither reported nor cached, so
                                // purchase finds no details for it and productType stays empty.
                                if (pPhases == null
                                        || pPhases.getPricingPhaseList().get(0) == null) {
                                    continue;
                                }
                                ProductDetails.PricingPhase pPhase =
                                        pPhases.getPricingPhaseList().get(0);
                                // Both price strings take the first phase's formatted price; for
                                // example, a first phase of 990000 micros gives priceAmountMicros
                                // 990000 and identical price and introductoryPrice.
                                price = pPhase.getFormattedPrice();
                                introductoryPrice = pPhase.getFormattedPrice();
                                priceAmountMicros = pPhase.getPriceAmountMicros();
                            } else if (BillingClient.ProductType.INAPP.equals(details.getProductType()) &&
                                    oneTimePurchaseOfferDetails != null) {
                                price = oneTimePurchaseOfferDetails.getFormattedPrice();
                                introductoryPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                                priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                            } else {
                                // Products of any other type, and one-time products without an
                                // offer, are skipped the same way.
                                continue;
                            }

                            ZenPaymentSkuData skuData = new ZenPaymentSkuData(
                                    details.getProductId(),
                                    details.getTitle(),
                                    price,
                                    introductoryPrice,
                                    details.getDescription(),
                                    priceAmountMicros
                            );

                            skuList.add(skuData);
                            productAllMap.put(details.getProductId(), details);
                        }
                    }

                    // Products go out with code 0 before purchases are processed, so an exception
                    // later in this callback is only logged after the listener already has the
                    // products.
                    m_listener.onReceiveProducts(0, skuList, "");

                    // Split owned purchases into subscriptions and other purchases
                    List<Purchase> purchasesList = inventory.getAllPurchases();

                    final List<ZenPaymentPurchaseData> myPurchaseList = new ArrayList<ZenPaymentPurchaseData>();
                    final List<ZenPaymentPurchaseData> subscriptionList = new ArrayList<ZenPaymentPurchaseData>();
                    // Both purchase maps are rebuilt from this inventory, so entries the store no
                    // longer returns are dropped.
                    skuSubscriptionMap.clear();
                    skuPurchaseMap.clear();
                    for (final Purchase purchase : purchasesList) {
                        // Subscriptions are keyed by SKU and other purchases by order id, the same
                        // keys that consume and mPurchaseFinishedListener use.
                        if (purchase.getItemType().equals(BillingClient.ProductType.SUBS)) {
                            subscriptionList.add(CreatePurchase(purchase));
                            skuSubscriptionMap.put(purchase.getSku(), purchase);
                        } else {
                            myPurchaseList.add(CreatePurchase(purchase));
                            skuPurchaseMap.put(purchase.getOrderId(), purchase);
                        }
                    }

                    // Only non-subscription purchases go out as unverified receipts; the custom
                    // param tells the listener whether requestProducts or getUnverifiedReceiptList
                    // started the query.
                    m_listener.onGetUnverifiedReceiptList(myPurchaseList, "", inventory.getCustomParam());

                    // Subscriptions are not reported when only unverified receipts were requested
                    if (!"requestUnverifiedReceipts".equals(inventory.getCustomParam())) {
                        m_listener.onGetSubscriptionList(subscriptionList, "");
                    }

                    Log.d(TAG, "Query inventory finished, inventory has " + purchasesList.size()
                            + " purchases");
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Before products are received, it reports code 1 with a record built from null and starts
     * tryPrepareBillingEnv, so the caller must retry after setup or the product query completes.
     */
    @Override
    public void purchase(String productId) {
        if (!mReceivedProducts) {
            Log.e(TAG, "IAP >> Not received products");
            m_listener.onPurchaseFinished(1,
                    CreatePurchase(null), "no available SKU");
            tryPrepareBillingEnv();
            return;
        }

        Log.e(TAG, "Purchase: " + productId);
        try {
            String productType = "";
            // productType comes from the cached details and stays empty for an unknown id, so no
            // replacement SKUs are computed for it.
            if (IabHelper.IS_USE_V4_BILLING) {
                SkuDetails sku = skuAllMap.get(productId);
                if (sku != null) {
                    productType = sku.getType();
                }
            } else {
                ProductDetails productDetails = productAllMap.get(productId);
                if (productDetails != null) {
                    productType = productDetails.getProductType();
                }
            }

            // For a subscription, the other SKUs of its group are passed as the old SKUs to replace.
            List<String> oldSkus = null;
            // Example: after registerSubscriptionGroup("g", {"a","b","c"}), buying "b" gives
            // oldSkus [a, c] in HashMap order; a subscription with no group, or a one-time
            // product, passes null.
            if (productType.equals("subs")) {
                String group = skuSubscriptionGroups.get(productId);
                if (group != null) {
                    oldSkus = new ArrayList<String>();
                    for (Map.Entry<String, String> entry : skuSubscriptionGroups.entrySet()) {
                        if (entry.getValue().equals(group) && !entry.getKey().equals(productId)) {
                            oldSkus.add(entry.getKey());
                        }
                    }
                }
            }

            if (null != oldSkus) {
                Log.e(TAG, "IAP >> Purchase subscription replace old : " + oldSkus.toString());
            }

            // The two flows take different detail objects, and a missing cache entry passes null
            // details to the helper; the outcome arrives in mPurchaseFinishedListener.
            if (IabHelper.IS_USE_V4_BILLING) {
                mHelper.launchPurchaseFlowV4(m_activity,
                        skuAllMap.get(productId),
                        productType,
                        oldSkus,
                        RC_REQUEST,
                        mPurchaseFinishedListener,
                        "simple_payload");
            } else {
                mHelper.launchPurchaseFlow(m_activity,
                        productAllMap.get(productId),
                        productType,
                        oldSkus,
                        RC_REQUEST,
                        mPurchaseFinishedListener,
                        "simple_payload");
            }
        } catch (Exception e) {
            // Any exception, such as a null mHelper after onDestroy, shows a retry toast and
            // reports code 1 with the exception message.
            Toast.makeText(m_activity, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
            m_listener.onPurchaseFinished(1,
                    CreatePurchase(null), e.getMessage());
        }
    }

    // Retries the billing setup, or the product request if setup is already done
    private void tryPrepareBillingEnv() {
        // Reconnects only when setup never succeeded; once setup is done and products are in, it
        // does nothing.
        if (!mSetupDone) {
            mHelper.retryBillingServiceConnection();
        } else if (!mReceivedProducts) {
            requestProductsAgain();
        }
    }

    /**
     * Replays cached subscriptions and then cached one-time purchases to onRestore, one call each,
     * and ends with onRestoreFinish(0); nothing is queried from the store, so the result is the
     * last inventory plus later purchases, minus consumed ones.
     */
    @Override
    public void restore() {
        if (!mReceivedProducts) {
            Log.e(TAG, "Not received products");
            m_listener.onRestoreFinish(1);
            return;
        }

        for (Map.Entry<String, Purchase> entry : skuSubscriptionMap.entrySet()) {
            m_listener.onRestore(CreatePurchase(entry.getValue()));
        }

        for (Map.Entry<String, Purchase> entry : skuPurchaseMap.entrySet()) {
            m_listener.onRestore(CreatePurchase(entry.getValue()));
        }

        m_listener.onRestoreFinish(0);
    }

    /**
     * purchaseId is an order id looked up in skuPurchaseMap, so subscriptions, which are kept in a
     * separate map by SKU, are never found here; an unknown id is only logged, with no listener
     * callback.
     */
    @Override
    public void consume(String purchaseId) {

        try {
            Log.d(TAG, "consume: " + purchaseId);
            Purchase purchase = skuPurchaseMap.get(purchaseId);
            if (purchase != null) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else {
                Log.e(TAG, "consume error, can not find purchaseId:" + purchaseId);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Needs a prior requestProducts because it reuses the stored id lists; its failures go to
     * onReceiveProducts with code 1, not to onGetUnverifiedReceiptList.
     */
    @Override
    public void getUnverifiedReceiptList() {

        Log.d(TAG, "getUnverifiedReceiptList");

        if (!mSetupDone) {
            m_listener.onReceiveProducts(1, null,
                    "getUnverifiedReceiptList: google play payment is not yet setup done!");
            tryPrepareBillingEnv();
            return;
        }

        if (skuList == null || skuList.size() == 0) {
            m_listener.onReceiveProducts(1, null,
                    "getUnverifiedReceiptList: can't get product info");
            return;
        }

        // Run in UI thread, to avoid issues
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // This tag makes mRequestProductListener skip onGetSubscriptionList, but
                    // products are still reported again through onReceiveProducts.
                    mHelper.queryInventoryAsync("requestUnverifiedReceipts", true, skuList, skuSubsList,
                            mRequestProductListener);

                } catch (Exception e) {
                    Log.e(TAG, "Error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * The message is built by concatenation; for example, success for order O and SKU S gives
     * {"result":0,"purchaseId":"O","productId":"S","message":...} with the helper's message.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            try {
                String message = "";
                if (result.isSuccess()) {
                    message = "{\"result\":" + 0 + ",\"purchaseId\":\""
                            + purchase.getOrderId() + "\",\"productId\":\"" + purchase.getSku()
                            + "\",\"message\":\"" + result.getMessage() + "\"}";
                    m_listener.onConsume(0, message);
                    // Only a consumed one-time purchase leaves skuPurchaseMap, so restore stops
                    // replaying it; a failed consume keeps the entry for another try.
                    if (purchase.getItemType().equals(BillingClient.ProductType.INAPP)) {
                        skuPurchaseMap.remove(purchase.getOrderId());
                    }
                } else {
                    message = "{\"result\":" + 1 + ",\"purchaseId\":\""
                            + purchase.getOrderId() + "\",\"productId\":\"" + purchase.getSku()
                            + "\",\"message\":\"" + result.getMessage() + "\"}";
                    m_listener.onConsume(1, message);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    };

    /**
     * Maps helper failures to listener codes: 2 for a user cancel, 3 for a subscription update
     * that is not available, and 1 for anything else; success is code 0.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            try {

                Log.i(TAG, "IAP >> onIabPurchaseFinished, isFailure: " + result.isFailure());
                if (result.isFailure()) {
                    int code = 1;
                    if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                        code = 2;
                    } else if (result.getResponse() == IabHelper.IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE) {
                        code = 3;
                    }

                    m_listener.onPurchaseFinished(code, CreatePurchase(purchase), result.getMessage());
                } else {
                    m_listener.onPurchaseFinished(0, CreatePurchase(purchase),
                            result.getMessage());
                    // A successful purchase is cached under the same keys as in the inventory
                    // query, so restore and consume see it before the next query.
                    if (purchase.getItemType().equals(BillingClient.ProductType.SUBS)) {
                        skuSubscriptionMap.put(purchase.getSku(), purchase);
                    } else {
                        skuPurchaseMap.put(purchase.getOrderId(), purchase);
                    }
                }

            } catch (Exception e) {
                // An exception, for example a null purchase on success, reports code 1 with a
                // record built from null.
                Log.e(TAG, e.getMessage());
                m_listener.onPurchaseFinished(1,
                        CreatePurchase(null), e.getMessage());
            }
        }
    };

    @Override
    public ZenPaymentChannelConfig getConfig() {
        return m_config;
    }

    @Override
    public String getPaymentChannelName() {
        return "GooglePlay";
    }

    /**
     * A null purchase yields a record with no fields copied, which the failure reports use.
     */
    private ZenPaymentPurchaseData CreatePurchase(Purchase purchase) {
        return new PurchaseDataGooglePlay(purchase);
    }

    @Override
    public void registerSubscriptionGroup(String groupId, String[] ids) {
        for (String name : ids) {
            skuSubscriptionGroups.put(name, groupId);
        }
    }
}
