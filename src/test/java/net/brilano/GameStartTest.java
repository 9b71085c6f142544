package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.tortanix.TortaNix;
import com.velsavan.core.ZenApp;
import com.velsavan.core.modules.SDKModule;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): GameApplication boots the SDK, the launcher SplashActivity opens SolitaireJS on
 * the engine stand-in, and the run prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void theGameStarts() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SolitaireJS game = Game.start(launch);

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(game));
        // The SDK's current activity must be the game itself, not the splash.
        assertSame(game, TortaNix.getActivity());
        // the Google Play channel set up and told the game; AppRater counted the launch
        Game.await("NativeOnIabSetupFinished");
        // The count is 1 because each test starts with fresh app data.
        assertEquals(1, game.getSharedPreferences("apprater", 0).getLong("launch_count", 0));

        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getName()
                + ", market " + GameApplication.appConfig.getMarketUrl());
        for (SDKModule module : ZenApp.INSTANCE.getModuleManager().getSortedRegisteredModules()) {
            System.out.println("== module initialised: " + module.getModuleType() + " " + module.getModuleVersion());
        }
        System.out.println("== activity shown: " + game.getClass().getName() + " ("
                + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(game) + ")");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            System.out.println("== reached the game: " + item.msg);
        }
    }

    @Test
    public void aSecondGameFromTheLauncherLeavesTheRunningOne() {
        SolitaireJS game = Game.start(null);
        ZenPaymentChannelManager payments = ZenPaymentChannelManager.getInstance();
        // the launcher icon while the game runs: a second instance, not the task's root, that finishes
        ActivityController<SolitaireJS> second = Robolectric.buildActivity(SolitaireJS.class,
                new Intent(game, SolitaireJS.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        // This must be set before create, since the check happens in onCreate.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        // Destroying the finished second instance must not end the process or replace the shared
        // SDK state checked below.
        second.destroy();

        // the running game goes on: it isn't ended and keeps its SDK
        assertFalse(ShadowLog.getLogsForTag("Cocos2dxHelper").stream().anyMatch(item -> item.msg.equals("terminateProcess")));
        assertSame(payments, ZenPaymentChannelManager.getInstance());
        assertSame(game, SolitaireJS.app);
    }

    @Test
    public void aClosedGameEndsAndLeavesTheEventBus() {
        ActivityController<SolitaireJS> game = Game.launch(null);
        assertTrue(EventBus.getDefault().isRegistered(game.get()));
        game.pause().stop().destroy();
        // get() still returns the destroyed instance, so its registration can be checked after
        // destroy.
        assertFalse(EventBus.getDefault().isRegistered(game.get()));
        // the game's own close still ends the game
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxHelper").stream().anyMatch(item -> item.msg.equals("terminateProcess")));
    }
}
