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

/** Game tracking: the game's level event reaches the tracking SDK; the Adjust id reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Test
    public void aLevelEventReachesTheTrackingSdk() throws Exception {
        Game.start(null);
        ZenTrackingManager.getInstance().logLevelAchieveEvent("15", "Level 15", "1200");

        TKDebugEventLogRecorder recorder = TKDebugManager.getInstance().getEventLogRecorder();
        long end = System.currentTimeMillis() + 10000;
        while (!tracked(recorder, "level15_achieved")) {
            if (System.currentTimeMillis() > end) {
                fail("level15_achieved was not tracked");
            }
            Thread.sleep(50);
        }

        ZenRuntimeProperties.setAdjustId("adjust-0001");
        assertEquals("adjust-0001", TortaNix.getAdid());
    }

    private static boolean tracked(TKDebugEventLogRecorder recorder, String name) {
        for (String provider : recorder.getProviders()) {
            for (TKDebugEventLog log : recorder.getEventLogByProvider(provider)) {
                if (name.equals(log.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
