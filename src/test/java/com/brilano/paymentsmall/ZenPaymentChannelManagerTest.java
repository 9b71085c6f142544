package com.brilano.paymentsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.tortanix.TortaNix;
import com.brilano.tortanix.ZenGameListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Payment set up as SolitaireJS does it, on the real billing library (no Play Store here); the
 * results reach the game's native stand-in, which logs them under tag "game".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenPaymentChannelManagerTest {
    private static boolean gameLoaded = false;

    private Activity activity;

    @Before
    public void startPayment() throws Exception {
        if (!gameLoaded) {
            // a copy: a library binds to one class loader, and each sandbox has its own
            File copy = File.createTempFile("game", ".so");
            copy.deleteOnExit();
            Files.copy(Paths.get(System.getProperty("java.library.path"), System.mapLibraryName("cocos2djs")),
                    copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(copy.getPath());
            gameLoaded = true;
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TortaNix.Initialize(activity, new Game(), new TortaNix.Config(""));
        ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
        config.enable = true;
        config.context = activity;
        ZenPaymentChannelConfigGooglePlay googlePlayConfig = new ZenPaymentChannelConfigGooglePlay();
        googlePlayConfig.selected = true;
        config.AddChannelConfig(googlePlayConfig);
        TortaNix.AddPaymentChannelsFromConfig(config);
        TortaNix.onCreate(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopPayment() {
        TortaNix.onDestory();
    }

    private static void gameGot(String... calls) {
        StringBuilder got = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            got.append(item.msg.replace("ZenPaymentChannelManager.", "")).append('\n');
        }
        assertEquals(String.join("\n", calls) + "\n", got.toString());
    }

    @Test
    public void setupProductsPurchaseAndRestoreFailWithoutPlayStore() {
        ZenPaymentChannelManager manager = ZenPaymentChannelManager.getInstance();
        manager.requestProducts(new String[] {"coins"}, new String[] {"vip"});
        manager.purchase("coins");
        manager.restore();
        shadowOf(Looper.getMainLooper()).idle();
        gameGot("NativeOnIabSetupFinished(false, Billing service unavailable on device., false)",
                "NativeOnGetProductList([{\"productId\":\"google play payment is not yet setup done!\",\"price\":\"error\"}])",
                "NativeDidCompletedTransaction(1, {\"errorCode\":-1,\"errorMsg\":\"no available SKU\"})",
                // the purchase retried the setup
                "NativeOnIabSetupFinished(false, Billing service unavailable on device., false)",
                "NativeOnRestoreFinish(1)");
    }

    @Test
    public void disabledPaymentOrNoChannelFailsThePurchase() {
        ZenPaymentChannelManager.getInstance().setEnable(false);
        ZenPaymentChannelManager.getInstance().purchase("coins");
        TortaNix.onDestory();
        ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
        config.enable = true;
        config.context = activity;
        TortaNix.AddPaymentChannelsFromConfig(config);
        ZenPaymentChannelManager.getInstance().purchase("coins");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("zenpayment: no payment channel\n", shadowOf(dialog).getMessage().toString());
        gameGot("NativeOnIabSetupFinished(false, Billing service unavailable on device., false)",
                "NativeDidCompletedTransaction(1, {\"errorCode\":-1,\"errorMsg\":\"payment is not enabled\"})",
                "NativeDidCompletedTransaction(2, {\"errorCode\":-1,\"errorMsg\":\"no payment channel\"})");
    }

    // the game side of TortaNix: its GL thread runs the work at once
    private static class Game implements ZenGameListener {
        public FrameLayout getFrameLayout() {
            return null;
        }

        public String getAdjustId() {
            return "";
        }

        public void runOnGLThread(Runnable r) {
            r.run();
        }

        public void runOnJavaThread(Runnable r) {
            r.run();
        }
    }
}
