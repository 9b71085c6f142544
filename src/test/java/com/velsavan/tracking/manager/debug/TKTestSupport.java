package com.velsavan.tracking.manager.debug;

import static org.junit.Assert.fail;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonObject;
import com.velsavan.tracking.manager.TKEventDispatcher;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.model.po.TKProviderModel;
import com.velsavan.tracking.provider.facebook.TKProviderFacebook;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Boots the SDK once per Robolectric sandbox (its state is static) and reads what the dispatcher
 * sent through the debug event log.
 */
public final class TKTestSupport {
    /**
     * This numbers drain's events, so each sync event name is new within the sandbox.
     */
    private static int syncCount;

    /** The game's application booted the SDK, after the host's part (Facebook's init provider, permissions). */
    public static TKEventDispatcher boot() {
        // Booted before by a test that did not start Facebook's init provider: its provider was skipped.
        boolean facebookRegistered = false;
        // An earlier boot in this sandbox may already have registered facebook. The loop checks
        // for it so it is registered only once.
        for (TKProvider provider : TKManager.getInstance().getRegisteredProviders()) {
            facebookRegistered |= provider.getProviderName().equals("facebook");
        }
        if (!facebookRegistered) {
            if (!FacebookSdk.isInitialized()) {
                // The SDK's init provider is started only when FacebookSdk is not yet initialised,
                // as the host app would do at start.
                Robolectric.setupContentProvider(FacebookInitProvider.class);
            }
            TKProvider facebook = new TKProviderFacebook();
            facebook.initWithModel(trackingContext(), facebookModel());
            TKManager.getInstance().registerProvider(facebook);
        }
        TKEventDispatcher dispatcher = TKManager.getInstance().getEventDispatcher();
        // The shipped event config is in place once level5_achieved is registered.
        await(() -> dispatcher.getRegisteredEvents().contains("level5_achieved"));
        return dispatcher;
    }

    /** Facebook's provider as tracking_config.json gives it. */
    public static TKProviderModel facebookModel() {
        TKProviderModel model = new TKProviderModel();
        model.provider = "facebook";
        model.isAutoRecord = true;
        return model;
    }

    /** The application that TKManager was started with (a later test's application may differ). */
    public static Context trackingContext() {
        return TKDebugManager.getInstance().getEventLogRecorder().context;
    }

    public static void await(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 s, then fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static List<TKDebugEventLog> logs(String provider, String name) {
        TKDebugEventLogRecorder recorder = TKDebugManager.getInstance().getEventLogRecorder();
        List<TKDebugEventLog> found = new ArrayList<>();
        // The recorder's lock is held while copying, so logs added from other threads do not
        // change the list during the loop.
        synchronized (recorder) {
            for (TKDebugEventLog log : recorder.getEventLogByProvider(provider)) {
                if (log.getName().equals(name)) {
                    found.add(log);
                }
            }
        }
        return found;
    }

    public static TKDebugEventLog awaitLog(String provider, String name) {
        return awaitLog(provider, name, 0);
    }

    /** The log of the event sent after {@code before} such logs were already there. */
    public static TKDebugEventLog awaitLog(String provider, String name, int before) {
        await(() -> logs(provider, name).size() > before);
        // Index before is the first log beyond those counted earlier. For example, with 2 earlier
        // logs it returns get(2).
        return logs(provider, name).get(before);
    }

    /** Returns when all the dispatcher work posted before, and what that work posted, is done. */
    public static void drain() {
        // The first round waits for work already queued, and the second for what that work queued
        // in turn. facebook is used because boot always registers it.
        for (int i = 0; i < 2; i++) {
            String name = "sync_" + (++syncCount);
            TKManager.getInstance().trackEvent(name, new JsonObject());
            awaitLog("facebook", name);
        }
    }
}
