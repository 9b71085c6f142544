/*
 * Exercises the tracking manager end to end through the TKTestSupport helpers. boot brings the SDK
 * up, trackEvent or the dispatcher sends events, and logs and awaitLog read what each provider
 * received from the debug event log. That log and the SDK's state persist across tests in the
 * sandbox, so tests that reuse a shipped event count its logs first and read the entry at that
 * index. drain is called before counting when a test must show that no further send happened.
 * Cases cover module order, configured tokens, only-once events, a recorder for an absent
 * provider, standard parameters, server-defined SDK events and an ad-revenue threshold.
 */
package com.velsavan.tracking.manager;

import static com.velsavan.tracking.manager.debug.TKTestSupport.await;
import static com.velsavan.tracking.manager.debug.TKTestSupport.awaitLog;
import static com.velsavan.tracking.manager.debug.TKTestSupport.boot;
import static com.velsavan.tracking.manager.debug.TKTestSupport.drain;
import static com.velsavan.tracking.manager.debug.TKTestSupport.logs;
import static com.velsavan.tracking.manager.debug.TKTestSupport.trackingContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.ZenApp;
import com.velsavan.core.modules.SDKModule;
import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.tracking.manager.debug.TKDebugEventLog;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;
import com.velsavan.tracking.manager.userltv.TKUAC25Recorder;
import com.velsavan.tracking.manager.userltv.TKUserLTVStatisticResponse;
import com.velsavan.tracking.message.AdRevenuePaidMessage;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.model.po.TKEventModel;
import com.velsavan.tracking.model.po.TKEventRecorderModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TKManagerTest {

    /**
     * getAsJsonObject throws if the text parses to anything other than a JSON object.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Builds an event model from a flat list of triples: provider, event token and level as a
     * decimal string. For example, ("hint_bought", "firebase", "", "0", "adjust", "hnt001", "0")
     * gives a firebase recorder with an empty token and an adjust recorder with token hnt001, both
     * at level 0, in that order. The argument count must be a multiple of three, or reading i + 1
     * or i + 2 runs past the end.
     */
    private static TKEventModel model(String name, String... providerTokenLevel) {
        TKEventModel model = new TKEventModel(name);
        for (int i = 0; i < providerTokenLevel.length; i += 3) {
            TKEventRecorderModel recorder = new TKEventRecorderModel();
            recorder.provider = providerTokenLevel[i];
            recorder.eventToken = providerTokenLevel[i + 1];
            recorder.level = Integer.parseInt(providerTokenLevel[i + 2]);
            model.addRecorder(recorder);
        }
        return model;
    }

    @Test
    public void bootRegistersTrackingBeforeTheModulesThatNeedItAndInitialisesTheConfiguredProviders() {
        TKEventDispatcher dispatcher = boot();

        List<SDKModule> modules = ZenApp.INSTANCE.getModuleManager().getSortedRegisteredModules();
        // indexOf gives -1 when TKManager is not registered, which the next assertion rejects.
        int tracking = modules.indexOf(TKManager.getInstance());
        assertTrue(tracking >= 0);
        // Every module that lists TKManager among its dependencies must come later in the sorted
        // list.
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getDependencies().contains(TKManager.class)) {
                assertTrue(modules.get(i) + " comes after TKManager", i > tracking);
            }
        }
        List<String> initialised = new ArrayList<>();
        for (TKProvider provider : TKManager.getInstance().getRegisteredProviders()) {
            if (provider.isInitialized()) {
                initialised.add(provider.getProviderName());
            }
        }
        // containsAll tolerates other initialised providers as well.
        assertTrue(initialised.containsAll(Arrays.asList("adjust", "facebook")));
        assertTrue(dispatcher.getRegisteredEvents().containsAll(
                Arrays.asList("level5_achieved", "level10_achieved", "level15_achieved", "Use_Hint")));
    }

    @Test
    public void namedEventReachesAdjustWithItsTokenAndFacebook_onlyOnceEventIsSentOnce() {
        TKEventDispatcher dispatcher = boot();

        // the game may have sent this event in an earlier test of the sandbox: read this test's own
        int adjustBefore = logs("adjust", "level5_achieved").size();
        int facebookBefore = logs("facebook", "level5_achieved").size();
        TKManager.getInstance().trackEvent("level5_achieved", json("{\"score\": 120}"));
        // Adjust's log is expected to carry the token the shipped config gives this event, and
        // Facebook's the score parameter exactly as sent.
        assertEquals("dix9lq", awaitLog("adjust", "level5_achieved", adjustBefore).getModel().eventToken);
        assertEquals(120, awaitLog("facebook", "level5_achieved", facebookBefore).getParams().get("score").getAsInt());

        // Sent twice in a row. drain waits until both calls have been handled, so a single Adjust
        // log shows the repeat was dropped.
        dispatcher.trackOnlyOnceEvent("level10_achieved", new JsonObject());
        dispatcher.trackOnlyOnceEvent("level10_achieved", new JsonObject());
        drain();
        assertEquals(1, logs("adjust", "level10_achieved").size());
        assertEquals(true, dispatcher.getOnlyOnceRecords().get("level10_achieved"));
    }

    @Test
    public void recorderOfAProviderNotInThisBuildIsSkippedAndTheLaterRecordersStillSend() {
        TKEventDispatcher dispatcher = boot();

        // The firebase recorder comes first and has no provider in this build; the adjust recorder
        // after it must still receive the event with its token.
        dispatcher.registerEventModel(model("hint_bought", "firebase", "", "0", "adjust", "hnt001", "0"));
        TKManager.getInstance().trackEvent("hint_bought", new JsonObject());
        assertEquals("hnt001", awaitLog("adjust", "hint_bought").getModel().eventToken);
    }

    @Test
    public void standardEventsReachTheShippedConfigsProviderWithTheParametersTheDispatcherReads() {
        boot();
        // the game may have tracked a purchase in an earlier test of the sandbox: read this test's own
        int purchasesBefore = logs("facebook", "purchase").size();
        int impressionsBefore = logs("facebook", "ztk_ad_impression").size();

        // orderId is sent but not checked. Revenue and currency are read back from the standard
        // parameters Facebook received.
        TKManager.getInstance().trackEvent("purchase", json("{\"revenue\": 1.99, \"currency\": \"USD\", \"orderId\": \"o-1\"}"));
        TKManager.getInstance().trackEvent("ztk_ad_impression", json("{\"adType\": \"interstitial\", \"ecpm\": 2.5}"));

        TKDebugEventLog purchase = awaitLog("facebook", "purchase", purchasesBefore);
        // A tolerance is needed because 1.99 has no exact binary float form.
        assertEquals(1.99f, purchase.getStandardParams().get("revenue").getAsFloat(), 1e-6);
        assertEquals("USD", purchase.getStandardParams().get("currency").getAsString());
        assertEquals("interstitial", awaitLog("facebook", "ztk_ad_impression", impressionsBefore).getStandardParams().get("adType").getAsString());
    }

    @Test
    public void sdkEventReachesFacebookAndAdjustAndIsMarkedSent() {
        TKEventDispatcher dispatcher = boot();
        // Gson builds the event from server-style JSON: a name and version, a Facebook section
        // with its own event name and arguments, and an Adjust section with an event token.
        TKSDKEvent event = new Gson().fromJson("{\"name\": \"sdk_welcome\", \"version\": 2,"
                + " \"facebook\": {\"name\": \"fb_welcome\", \"args\": {\"from\": \"server\"}},"
                + " \"adjust\": {\"event_token\": \"wlc001\", \"args\": {}}}", TKSDKEvent.class);

        dispatcher.trackSDKEvent(event, true);
        assertEquals("server", awaitLog("facebook", "fb_welcome").getParams().get("from").getAsString());
        // Adjust's log entry carries the event token as its name, so it is looked up by wlc001.
        assertEquals("wlc001", awaitLog("adjust", "wlc001").getModel().eventToken);
        // The only-once record is keyed by name and version joined with "@", here sdk_welcome@2.
        assertEquals(true, dispatcher.getOnlyOnceRecords().get("sdk_welcome@2"));

        // The same event is sent again with the same flag; after drain, Facebook must still hold a
        // single log.
        dispatcher.trackSDKEvent(event, true);
        drain();
        assertEquals(1, logs("facebook", "fb_welcome").size());
    }

    @Test
    public void adRevenueCrossingAThresholdFiresItsSdkEventOnce() {
        TKEventDispatcher dispatcher = boot();
        TKUAC25Recorder recorder = dispatcher.getUAC25Recorder();
        // The threshold sits one cent above whatever revenue earlier tests left for today (R).
        // After one payment of 0.006 the total is R + 0.006, still below. The second brings it to
        // R + 0.012, which crosses the threshold and fires uac_top10. The third reaches R + 0.018,
        // which is threshold + 0.008, the value checked at the end.
        double threshold = recorder.getTodayAdRevenue() + 0.01;
        TKUserLTVStatisticResponse statistic = new Gson().fromJson("{\"err_code\": \"OK\", \"country\": \"US\","
                + " \"server_unix_time\": " + System.currentTimeMillis() / 1000 + ","
                + " \"previous_oneday_ad_ltv\": [{\"percent\": 10, \"revenue_threshold\": " + threshold + ","
                + " \"event\": {\"name\": \"uac_top10\", \"version\": 1, \"facebook\": {\"name\": \"uac_top10\", \"args\": {}}}}]}",
                TKUserLTVStatisticResponse.class);
        // The statistic is cached under the context TKManager was started with; initRecorder then
        // has to read it back.
        assertTrue(TKUserLTVStatisticResponse.saveUserLTVStatisticResponseToCache(trackingContext(), statistic));
        recorder.initRecorder();
        // Loading is finished once the recorder's debug items no longer include the "not exist"
        // entry.
        await(() -> {
            for (Object item : recorder.getDebugItems()) {
                if (item instanceof BasicInfoItem && ((BasicInfoItem) item).getTitle().startsWith("User LTV Statistic info not exist")) {
                    return false;
                }
            }
            return true;
        });

        EventBus.getDefault().post(new AdRevenuePaidMessage(0.006));
        EventBus.getDefault().post(new AdRevenuePaidMessage(0.006));
        awaitLog("facebook", "uac_top10");
        // This third payment keeps the total above the threshold, yet the event must not fire
        // again, while the payment still counts toward today's revenue.
        EventBus.getDefault().post(new AdRevenuePaidMessage(0.006));
        drain();
        assertEquals(1, logs("facebook", "uac_top10").size());
        assertEquals(threshold + 0.008, recorder.getTodayAdRevenue(), 1e-9);
    }
}
