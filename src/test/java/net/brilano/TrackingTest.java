package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.adjust.sdk.ActivityPackage;
import com.brilano.tortanix.TortaNix;
import com.brilano.tracking.ZenTrackingManager;
import com.facebook.appevents.PersistedEvents;
import com.velsavan.core.ZenRuntimeProperties;
import com.velsavan.tracking.manager.debug.TKDebugEventLog;
import com.velsavan.tracking.manager.debug.TKDebugEventLogRecorder;
import com.velsavan.tracking.manager.debug.TKDebugManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Game tracking: the game's level and purchase events reach the tracking SDK, and from it Adjust's
 * package queue and Facebook's app events; the Adjust id reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Test
    public void levelAndPurchaseEventsReachTheTrackingSdk() throws Exception {
        Game.start(null);
        TKDebugEventLogRecorder recorder = TKDebugManager.getInstance().getEventLogRecorder();
        // Counted first, so only a purchase logged after this line satisfies the check.
        int purchases = tracked(recorder, "purchase");
        ZenTrackingManager.getInstance().logLevelAchieveEvent("15", "Level 15", "1200");
        ZenTrackingManager.getInstance().onEventPurchase("coins_100", "100 coins", 0.99f, "USD", "order-1", "googleplay");

        // The test thread sleeps between polls, so these checks pass only through work done on
        // other threads.
        await("level15_achieved or purchase was not tracked",
                () -> tracked(recorder, "level15_achieved") > 0 && tracked(recorder, "purchase") > purchases);
        // the event's Adjust token (tracking_config.json) in the queue Adjust keeps on disk
        await("no Adjust package with the level's token", () -> adjustQueueHasEvent("y0hz6p"));
        await("no Facebook purchase event", () -> facebookStoreHasEvent("fb_mobile_purchase"));

        ZenRuntimeProperties.setAdjustId("adjust-0001");
        assertEquals("adjust-0001", TortaNix.getAdid());
    }

    /**
     * Polls every 50 ms for up to 10 s; fail throws, which ends the loop.
     */
    private static void await(String failure, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail(failure);
            }
            Thread.sleep(50);
        }
    }

    /** What an SDK keeps in its file of the app's files, or null while it has written none. */
    private static Object stored(String fileName) {
        // The SDKs keep their state here as Java-serialized objects in the app's files directory.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception notWrittenYet) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean adjustQueueHasEvent(String eventToken) {
        List<ActivityPackage> queue = (List<ActivityPackage>) stored("AdjustIoPackageQueue");
        // A package without an event_token never matches, since equals is called on the wanted
        // token.
        return queue != null && queue.stream().anyMatch(
                activityPackage -> eventToken.equals(activityPackage.getParameters().get("event_token")));
    }

    /** Facebook sends an app event at once, or later: unsent (no network here), it waits in the SDK's store on disk. */
    private static boolean facebookStoreHasEvent(String name) {
        PersistedEvents store = (PersistedEvents) stored("AppEventsLogger.persistedevents");
        // Events are kept in groups; the name may be in any group.
        return store != null && store.entrySet().stream()
                .anyMatch(events -> events.getValue().stream().anyMatch(event -> name.equals(event.getName())));
    }

    private static int tracked(TKDebugEventLogRecorder recorder, String name) {
        int count = 0;
        // Held while the recorder's lists are read, as events may be added from other threads
        // meanwhile.
        synchronized (recorder) {
            for (String provider : recorder.getProviders()) {
                for (TKDebugEventLog log : recorder.getEventLogByProvider(provider)) {
                    if (name.equals(log.getName())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
