/*
 * Boots SolitaireJS under Robolectric so payment is configured as the game configures it, then
 * calls the ZenPaymentChannelManager singleton and checks what reached the game. gameGot collects
 * the manager's native calls from the "game" log and compares them, in order, with the expected
 * list. startGame clears the singleton before building the activity, and stopGame shuts the
 * activity down after each test.
 */
package com.brilano.paymentsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.brilano.tortanix.TortaNix;

import net.brilano.SolitaireJS;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Payment as the game sets it up (SolitaireJS), on the real billing library with no Play Store
 * here; the results reach the game's native stand-in, which logs them under tag "game".
 */
@RunWith(RobolectricTestRunner.class)
public class ZenPaymentChannelManagerTest {
    /**
     * The game's log line for the failed billing setup that starting the game triggers; the first
     * test expects it twice.
     */
    private static final String UNAVAILABLE = "NativeOnIabSetupFinished(false, Billing service unavailable on device., false)";

    private ActivityController<SolitaireJS> game;

    @Before
    public void startGame() {
        ZenPaymentChannelManager.getInstance().onDestory(); // channels an earlier game left
        game = Robolectric.buildActivity(SolitaireJS.class).setup();
    }

    @After
    public void stopGame() {
        // Runs the activity through pause, stop and destroy, its full shutdown.
        game.pause().stop().destroy();
    }

    // the payment calls that reached the game, in order (they arrive on its GL thread)
    private static void gameGot(String... calls) throws InterruptedException {
        List<String> got = new ArrayList<String>();
        // Polls for up to 10 s, idling the main looper and sleeping 20 ms per pass, and stops once
        // at least as many calls as expected have arrived.
        for (long end = System.currentTimeMillis() + 10000; got.size() < calls.length && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // The list is rebuilt from the whole log on each pass, so calls beyond those expected
            // make the assertion fail rather than being dropped.
            got.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
                if (item.msg.startsWith("ZenPaymentChannelManager.")) {
                    got.add(item.msg.substring("ZenPaymentChannelManager.".length()));
                }
            }
        }
        assertEquals(List.of(calls), got);
    }

    @Test
    public void setupProductsPurchaseAndRestoreFailWithoutPlayStore() throws Exception {
        ZenPaymentChannelManager manager = ZenPaymentChannelManager.getInstance();
        // Asked before billing setup finished, so the products come back as a single error entry.
        manager.requestProducts(new String[] {"coins"}, new String[] {"vip"});
        manager.purchase("coins");
        manager.restore();
        gameGot(UNAVAILABLE,
                "NativeOnGetProductList([{\"productId\":\"google play payment is not yet setup done!\",\"price\":\"error\"}])",
                "NativeDidCompletedTransaction(1, {\"errorCode\":-1,\"errorMsg\":\"no available SKU\"})",
                // the purchase retried the setup
                UNAVAILABLE,
                "NativeOnRestoreFinish(1)");
    }

    @Test
    public void disabledPaymentOrNoChannelFailsThePurchase() throws Exception {
        // With payment disabled, this purchase fails with code 1 and "payment is not enabled".
        ZenPaymentChannelManager.getInstance().setEnable(false);
        ZenPaymentChannelManager.getInstance().purchase("coins");
        ZenPaymentChannelManager.getInstance().onDestory();
        ZenPaymentChannelManagerConfig noChannel = new ZenPaymentChannelManagerConfig();
        noChannel.enable = true;
        noChannel.context = game.get();
        // A config with payment enabled but no channels; the next purchase shows the "no payment
        // channel" alert and fails with code 2.
        TortaNix.AddPaymentChannelsFromConfig(noChannel);
        ZenPaymentChannelManager.getInstance().purchase("coins");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("zenpayment: no payment channel\n", shadowOf(dialog).getMessage().toString());
        gameGot(UNAVAILABLE,
                "NativeDidCompletedTransaction(1, {\"errorCode\":-1,\"errorMsg\":\"payment is not enabled\"})",
                "NativeDidCompletedTransaction(2, {\"errorCode\":-1,\"errorMsg\":\"no payment channel\"})");
    }
}
