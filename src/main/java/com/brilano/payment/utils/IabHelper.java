/*
 * Wraps a Google Play BillingClient for one app and uses this object as the client's purchase
 * listener. startSetup has to run first: it connects and tells the setup listener whether
 * subscriptions are supported, and that flag then turns every subscription step into a
 * pass-through. queryInventoryAsync chains up to four asynchronous steps through Runnables, each
 * filling the same Inventory, and stops at the first failure by reporting it to the listener. A
 * purchase flow stores its listener and item type in fields that onPurchasesUpdated reads later.
 * Subscription tokens, gathered by queries and completed purchases, let a later flow replace a
 * subscription the user owns.
 */
package com.brilano.payment.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app billing over the Google Play billing library. A purchase is reported, or listed in an
 * inventory, only when its signature over the original JSON verifies with the app's Play public
 * key. Results are the library's response codes, or the negative codes below.
 */
public class IabHelper implements PurchasesUpdatedListener {
    private static final String TAG = "IabHelper";

    /** Query and buy through SkuDetails (billing 4) instead of ProductDetails (billing 5+). */
    public static boolean IS_USE_V4_BILLING = false;

    /**
     * The helper's own codes are set far below the library's response codes, so an IabResult can
     * hold either kind without a clash.
     */
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    /**
     * result() puts this code in place of the library's USER_CANCELED, for both setup results and
     * purchase flows.
     */
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * Reported when a flow returns a verified purchase whose state is not PURCHASED.
     */
    public static final int IABHELPER_PURCHASE_PENDING = -1006;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    /**
     * launch reports this when it finds a token of an owned subscription in oldSkus but the device
     * lacks the SUBSCRIPTIONS_UPDATE feature.
     */
    public static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;

    /**
     * isSubscriptionsSupported carries the value measured by the last successful connection, or
     * false if no connection has succeeded yet.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result, boolean isSubscriptionsSupported);
    }

    /**
     * inv is null when a step fails; the partly filled inventory is then dropped.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is non-null only together with a success result.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The application context, so the helper keeps no reference to the Activity passed in.
     */
    Context mContext;
    /**
     * The base64 X.509 public key; verifyPurchase decodes it again on every check.
     */
    String mSignatureBase64;
    boolean mDebugLog = false;
    /**
     * Stays false until a connection succeeds; while false, queryPurchases and queryDetails skip
     * every SUBS step.
     */
    boolean mSubscriptionsSupported = false;
    /**
     * Null before startSetup and after dispose; query, launch and consume calls expect it to be
     * set.
     */
    BillingClient mBillingClient;
    /**
     * Cleared by dispose; the connection callback checks it so that a result arriving after
     * dispose is ignored.
     */
    OnIabSetupFinishedListener mSetupListener;
    // The last purchase flow's listener and item type; a purchase that completes later (a pending
    // one) is reported to it too
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Passed to the Purchase built in onPurchasesUpdated, because the library's purchase object
     * does not carry the type this helper needs.
     */
    String mPurchasingItemType;
    // Owned subscription sku -> purchase token, to replace it by another of its group
    Map<String, String> mSubsTokens = new HashMap<String, String>();

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Pending purchases are enabled for one-time products, so the library can deliver purchases in
     * the PENDING state; that is why the query and flow code check the purchase state.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupListener = listener;
        mBillingClient = BillingClient.newBuilder(mContext)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        connect();
    }

    /** Connects again after a failed or lost connection; the setup listener gets the result. */
    public void retryBillingServiceConnection() {
        // Connects again only when a client exists and is not ready, so calling this while
        // connected does nothing.
        if (mBillingClient != null && !mBillingClient.isReady()) {
            connect();
        }
    }

    private void connect() {
        logDebug("Starting in-app billing setup.");
        mBillingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult br) {
                // The callback can arrive after dispose has cleared the listener.
                if (mSetupListener == null) {
                    return; // disposed
                }
                // Subscription support is measured only on a successful connection; after a failed
                // one the previous value is reported.
                if (br.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mSubscriptionsSupported = mBillingClient.isFeatureSupported(
                            BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode()
                            == BillingClient.BillingResponseCode.OK;
                }
                mSetupListener.onIabSetupFinished(result(br), mSubscriptionsSupported);
            }

            // No reconnect happens here; the caller has to call retryBillingServiceConnection.
            public void onBillingServiceDisconnected() {
                logDebug("Billing service disconnected.");
            }
        });
    }

    /**
     * Only the client and listeners are cleared; mSubsTokens and mPurchasingItemType keep their
     * values, and startSetup is needed before further calls.
     */
    public void dispose() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        mBillingClient = null;
        mSetupListener = null;
        mPurchaseListener = null;
    }

    /**
     * Owned purchases of both types, then (if querySkuDetails) the products of the given ids; the
     * inventory carries customParam back to the listener.
     */
    public void queryInventoryAsync(String customParam, final boolean querySkuDetails,
            final List<String> moreItemSkus, final List<String> moreSubsSkus,
            final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory(customParam);
        // done is the chain's last step and reports success together with the filled inventory.
        final Runnable done = () -> listener.onQueryInventoryFinished(
                new IabResult(BillingClient.BillingResponseCode.OK, "Inventory refresh successful."), inv);
        // The order is INAPP purchases, SUBS purchases, then INAPP and SUBS details. For example,
        // with querySkuDetails false only the two purchase queries run before done.
        queryPurchases(inv, BillingClient.ProductType.INAPP, listener,
                () -> queryPurchases(inv, BillingClient.ProductType.SUBS, listener, () -> {
                    if (!querySkuDetails) {
                        done.run();
                        return;
                    }
                    queryDetails(inv, BillingClient.ProductType.INAPP, moreItemSkus, listener,
                            () -> queryDetails(inv, BillingClient.ProductType.SUBS, moreSubsSkus, listener, done));
                }));
    }

    /**
     * True only for SUBS while subscriptions are unsupported; INAPP steps always run.
     */
    private boolean skip(String itemType) {
        return BillingClient.ProductType.SUBS.equals(itemType) && !mSubscriptionsSupported;
    }

    private void queryPurchases(final Inventory inv, final String itemType,
            final QueryInventoryFinishedListener listener, final Runnable next) {
        if (skip(itemType)) {
            next.run();
            return;
        }
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(itemType).build(),
                (br, purchases) -> {
                    // A failure ends the chain: next is not run and the listener gets a null
                    // inventory.
                    if (br.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        listener.onQueryInventoryFinished(result(br), null);
                        return;
                    }
                    // The token map is rebuilt from each subscription query, so a subscription
                    // that is no longer owned cannot be chosen for replacement. INAPP queries
                    // leave the map alone.
                    if (BillingClient.ProductType.SUBS.equals(itemType)) {
                        mSubsTokens.clear();
                    }
                    for (com.android.billingclient.api.Purchase p : purchases) {
                        // pending purchases are not owned yet
                        if (p.getPurchaseState() != com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        // A purchase that fails verification is left out of the inventory, and
                        // only a log line records it.
                        if (!verifyPurchase(p.getOriginalJson(), p.getSignature())) {
                            Log.e(TAG, "Purchase signature verification FAILED for " + p.getProducts());
                            continue;
                        }
                        // owned also records the subscription token and acknowledges it if needed.
                        inv.mPurchases.add(owned(new Purchase(itemType, p), p));
                    }
                    next.run();
                });
    }

    private void queryDetails(final Inventory inv, String itemType, List<String> skus,
            final QueryInventoryFinishedListener listener, final Runnable next) {
        // A null or empty id list skips the step. For example, moreItemSkus null with moreSubsSkus
        // [a] queries only subscription details.
        if (skus == null || skus.isEmpty() || skip(itemType)) {
            next.run();
            return;
        }
        // The V4 path fills mSkuMap and the other path fills mProductMap, so each query fills only
        // one of the two maps.
        if (IS_USE_V4_BILLING) {
            mBillingClient.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setType(itemType).setSkusList(skus).build(),
                    (br, list) -> {
                        if (br.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            listener.onQueryInventoryFinished(result(br), null);
                            return;
                        }
                        if (list != null) {
                            for (com.android.billingclient.api.SkuDetails d : list) {
                                inv.mSkuMap.put(d.getSku(), new SkuDetails(d));
                            }
                        }
                        next.run();
                    });
            return;
        }
        // One Product entry for each id, all with the same product type.
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku).setProductType(itemType).build());
        }
        mBillingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (br, list) -> {
                    if (br.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        listener.onQueryInventoryFinished(result(br), null);
                        return;
                    }
                    // Ids the store does not know are simply missing from the map.
                    for (ProductDetails d : list) {
                        inv.mProductMap.put(d.getProductId(), d);
                    }
                    next.run();
                });
    }

    /** Buys a product; a subscription takes its first offer. */
    public void launchPurchaseFlow(Activity act, ProductDetails details, String itemType,
            List<String> oldSkus, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // The listener and type are stored before the null check, so the failure reported just
        // below reaches this listener.
        mPurchaseListener = listener;
        mPurchasingItemType = itemType;
        if (details == null) {
            flowFinished(new IabResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product."), null);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder product =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // In-app products have no subscription offers; for a subscription, only the first offer's
        // token is used.
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            product.setOfferToken(offers.get(0).getOfferToken());
        }
        launch(act, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                Collections.singletonList(product.build())), oldSkus);
    }

    public void launchPurchaseFlowV4(Activity act, SkuDetails sku, String itemType,
            List<String> oldSkus, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        mPurchaseListener = listener;
        mPurchasingItemType = itemType;
        if (sku == null) {
            flowFinished(new IabResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product."), null);
            return;
        }
        launch(act, BillingFlowParams.newBuilder().setSkuDetails(sku.mDetails), oldSkus);
    }

    // An owned subscription among oldSkus is replaced by the new one
    private void launch(Activity act, BillingFlowParams.Builder params, List<String> oldSkus) {
        // When several of oldSkus are owned subscriptions, the last one in the list wins. For
        // example, with [a, b] both owned, b's token is used.
        String oldToken = null;
        if (oldSkus != null) {
            for (String sku : oldSkus) {
                if (mSubsTokens.containsKey(sku)) {
                    oldToken = mSubsTokens.get(sku);
                }
            }
        }
        if (oldToken != null) {
            if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).getResponseCode()
                    != BillingClient.BillingResponseCode.OK) {
                flowFinished(new IabResult(IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE,
                        "Subscription updates are not available."), null);
                return;
            }
            params.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldToken).build());
        }
        // This call only starts the flow; its result here reports a launch failure, and the
        // purchase itself arrives in onPurchasesUpdated.
        BillingResult br = mBillingClient.launchBillingFlow(act, params.build());
        if (br.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            flowFinished(result(br), null);
        }
    }

    /** The billing library's result of the purchase flow in progress. */
    @Override
    public void onPurchasesUpdated(BillingResult br, List<com.android.billingclient.api.Purchase> purchases) {
        // A purchase delivered before any flow, or after dispose, is dropped here and shows up in
        // the next inventory query.
        if (mPurchaseListener == null) {
            return; // no purchase flow yet: the next inventory query lists it
        }
        // A cancel reaches the listener as IABHELPER_USER_CANCELLED, through result().
        if (br.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            flowFinished(result(br), null);
            return;
        }
        // Every purchase in the update is reported on its own, so the listener can be called more
        // than once. The signature is checked before the state, so a pending purchase with a bad
        // signature is reported as a verification failure.
        for (com.android.billingclient.api.Purchase p : purchases) {
            if (!verifyPurchase(p.getOriginalJson(), p.getSignature())) {
                Log.e(TAG, "Purchase signature verification FAILED for " + p.getProducts());
                flowFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
            } else if (p.getPurchaseState() != com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                flowFinished(new IabResult(IABHELPER_PURCHASE_PENDING, "Purchase is pending."), null);
            } else {
                flowFinished(new IabResult(BillingClient.BillingResponseCode.OK, "Success"),
                        owned(new Purchase(mPurchasingItemType, p), p));
            }
        }
    }

    /**
     * Reports to the stored flow listener, or does nothing when there is none.
     */
    private void flowFinished(IabResult result, Purchase purchase) {
        if (mPurchaseListener != null) {
            mPurchaseListener.onIabPurchaseFinished(result, purchase);
        }
    }

    // Notes an owned subscription and acknowledges it, as Play requires
    private Purchase owned(Purchase purchase, com.android.billingclient.api.Purchase p) {
        // Only subscriptions are recorded and acknowledged here; in-app purchases are settled
        // through consumeAsync.
        if (BillingClient.ProductType.SUBS.equals(purchase.mItemType)) {
            mSubsTokens.put(purchase.mSku, purchase.mToken);
            // The acknowledge result is only logged, and nothing is done again on failure.
            if (!p.isAcknowledged()) {
                mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.mToken).build(),
                        br -> logDebug("Acknowledged " + purchase.mSku + ": " + result(br)));
            }
        }
        return purchase;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // A subscription, or any type other than INAPP, is rejected right away without calling the
        // library; the listener is then called before this method returns.
        if (!BillingClient.ProductType.INAPP.equals(purchase.mItemType)) {
            listener.onConsumeFinished(purchase, new IabResult(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.mItemType + "' can't be consumed."));
            return;
        }
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.mToken).build(),
                (br, token) -> listener.onConsumeFinished(purchase, result(br)));
    }

    /**
     * Only USER_CANCELED is translated; every other code, including OK, passes through unchanged.
     */
    private static IabResult result(BillingResult br) {
        int code = br.getResponseCode();
        return new IabResult(code == BillingClient.BillingResponseCode.USER_CANCELED
                ? IABHELPER_USER_CANCELLED : code, br.getDebugMessage());
    }

    // RSA (SHA1withRSA) signature of signedData, checked with the app's Play public key
    private boolean verifyPurchase(String signedData, String signature) {
        // An empty key, empty data or empty signature counts as unverified.
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes() uses the platform default charset, which is UTF-8 on Android, to match
            // the JSON that was signed.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification error: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
