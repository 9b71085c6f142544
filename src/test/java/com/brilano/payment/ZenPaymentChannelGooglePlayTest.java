/*
 * Drives ZenPaymentChannelGooglePlay under Robolectric, where billing setup fails, by calling the
 * channel's listener fields and helper directly in place of the billing library's callbacks. A
 * Recorder turns each ZenPaymentListener callback into one string in calls. Each test asserts the
 * exact ordered list, so an extra, missing or reordered callback fails it. setUp runs init then
 * onCreate and idles the main looper, which puts the setup failure first.
 */
package com.brilano.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.brilano.payment.utils.IabResult;
import com.brilano.payment.utils.Inventory;
import com.brilano.payment.utils.Purchase;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentSkuData;

import net.brilano.GameApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Google Play channel on the real billing library, which finds no Play Store here. */
@RunWith(RobolectricTestRunner.class)
public class ZenPaymentChannelGooglePlayTest {
    /**
     * The Recorder's line for the failed setup: success false, the billing message, and isRetry
     * false.
     */
    private static final String UNAVAILABLE = "setup false Billing service unavailable on device. false";
    /**
     * A single in-app order for product coins with order id GPA.1; both tests build their
     * purchases from it.
     */
    private static final String ORDER_JSON = "{\"orderId\":\"GPA.1\",\"productId\":\"coins\","
            + "\"purchaseState\":0,\"purchaseToken\":\"token1\"}";

    private final List<String> calls = new ArrayList<String>();
    private ZenPaymentChannelGooglePlay channel;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenPaymentChannelConfigGooglePlay config = new ZenPaymentChannelConfigGooglePlay();
        // The channel checks purchase signatures against this key from the app config.
        config.google_public_key = GameApplication.appConfig.androidPublicKey;
        channel = new ZenPaymentChannelGooglePlay();
        channel.init(config, activity, new Recorder());
        channel.onCreate(null);
        // Without this idle, the setup failure would not yet be recorded when a test starts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the channel's products arrive, as the helper reports an (empty) inventory
    private void productsArrive() {
        // The "requestProducts" source given to the Inventory is what the Recorder prints for the
        // receipts callback.
        channel.mRequestProductListener.onQueryInventoryFinished(
                new IabResult(BillingClient.BillingResponseCode.OK, ""), new Inventory("requestProducts"));
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        productsArrive();
        // With an empty inventory this gives "purchase 1 null Unknown product."; the failure still
        // carries a data object, whose purchase id is null.
        channel.purchase("coins");
        // the billing library reports a purchase the app's key did not sign
        channel.mHelper.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new com.android.billingclient.api.Purchase(ORDER_JSON, "c2lnbmF0dXJl")));
        // Nothing was bought, so restore reports only restoreFinish 0.
        channel.restore();
        assertEquals(List.of(UNAVAILABLE, "products 0 []", "receipts [] requestProducts", "subscriptions []",
                "purchase 1 null Unknown product.", "purchase 1 null Signature verification failed.",
                "restoreFinish 0"), calls);
    }

    @Test
    public void consumeAndRestoreAKnownOrder() throws Exception {
        productsArrive();
        // Drops the setup and product lines, so the assertion starts at the purchase.
        calls.clear();
        // a purchase the helper verified
        Purchase purchase = new Purchase("inapp", new com.android.billingclient.api.Purchase(ORDER_JSON, "sig"));
        // Reports purchase 0 and makes GPA.1 a known order, which the following restore then
        // returns.
        channel.mPurchaseFinishedListener.onIabPurchaseFinished(
                new IabResult(BillingClient.BillingResponseCode.OK, "Success"), purchase);
        channel.restore();
        // No billing connection exists, so this consume fails with result 1 and "Service
        // connection is disconnected.".
        channel.consume("GPA.1");
        idle();
        // Reporting the consume as done gives result 0 and message OK. After it, the second
        // consume adds no line and restore finds no order, so only restoreFinish 0 follows.
        channel.mConsumeFinishedListener.onConsumeFinished(purchase,
                new IabResult(BillingClient.BillingResponseCode.OK, "OK"));
        channel.consume("GPA.1");
        channel.restore();
        assertEquals(List.of("purchase 0 GPA.1 Success", "restore GPA.1", "restoreFinish 0",
                "consume 1 {\"result\":1,\"purchaseId\":\"GPA.1\",\"productId\":\"coins\",\"message\":"
                        + "\"Service connection is disconnected.\"}",
                "consume 0 {\"result\":0,\"purchaseId\":\"GPA.1\",\"productId\":\"coins\",\"message\":\"OK\"}",
                "restoreFinish 0"), calls);
    }

    /**
     * Each callback is written as its name followed by its arguments, so a failing assertion shows
     * which argument differed.
     */
    private class Recorder implements ZenPaymentListener {
        public void onIabSetupFinished(boolean success, String errorMsg, boolean isRetry) {
            calls.add("setup " + success + " " + errorMsg + " " + isRetry);
        }

        public void onPurchaseFinished(int result, ZenPaymentPurchaseData data, String errorMsg) {
            calls.add("purchase " + result + " " + data.getPurchaseId() + " " + errorMsg);
        }

        public void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String errorProductId) {
            // A null product list prints the error product id instead.
            calls.add("products " + result + " " + (products == null ? errorProductId : products.toString()));
        }

        public void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> list, String extra, String source) {
            calls.add("receipts " + list + " " + source);
        }

        public void onConsume(int result, String jsonInfo) {
            calls.add("consume " + result + " " + jsonInfo);
        }

        public void onRestore(ZenPaymentPurchaseData data) {
            calls.add("restore " + data.getPurchaseId());
        }

        public void onRestoreFinish(int result) {
            calls.add("restoreFinish " + result);
        }

        public void onGetSubscriptionList(List<ZenPaymentPurchaseData> list, String source) {
            calls.add("subscriptions " + list);
        }
    }
}
