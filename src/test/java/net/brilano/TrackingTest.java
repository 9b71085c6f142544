package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brilano.tortanix.TortaNix;
import com.brilano.tracking.ZenTrackingManager;
import com.velsavan.core.ZenRuntimeProperties;
import com.velsavan.tracking.manager.debug.TKDebugEventLog;
import com.velsavan.tracking.manager.debug.TKDebugEventLogRecorder;
import com.velsavan.tracking.manager.debug.TKDebugManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game tracking: the game's level and purchase events reach the tracking SDK; the Adjust id reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Test
    public void levelAndPurchaseEventsReachTheTrackingSdk() throws Exception {
        Game.start(null);
        TKDebugEventLogRecorder recorder = TKDebugManager.getInstance().getEventLogRecorder();
        int purchases = tracked(recorder, "purchase");
        ZenTrackingManager.getInstance().logLevelAchieveEvent("15", "Level 15", "1200");
        ZenTrackingManager.getInstance().onEventPurchase("coins_100", "100 coins", 0.99f, "USD", "order-1", "googleplay");

        long end = System.currentTimeMillis() + 10000;
        while (tracked(recorder, "level15_achieved") == 0 || tracked(recorder, "purchase") == purchases) {
            if (System.currentTimeMillis() > end) {
                fail("level15_achieved or purchase was not tracked");
            }
            Thread.sleep(50);
        }

        ZenRuntimeProperties.setAdjustId("adjust-0001");
        assertEquals("adjust-0001", TortaNix.getAdid());
    }

    private static int tracked(TKDebugEventLogRecorder recorder, String name) {
        int count = 0;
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
