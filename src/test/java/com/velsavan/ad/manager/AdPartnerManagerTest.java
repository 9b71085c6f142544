/*
 * Drives AdPartnerManager's sequential partner start-up with TestPartner objects, which record the
 * order of their initialize calls in one shared list and keep the listener they were given. The
 * test sorts PartnerInitTasks with PriorityComparator, launches them, then completes each init by
 * hand to show that every partner waits for the callback of the one before, and that one whose
 * initialize returns false lets the next start at once.
 */
package com.velsavan.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.partner.PartnerInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPartnerManagerTest {

    /** A partner whose SDK answers when told to, or cannot start (no app id). */
    static class TestPartner extends PartnerInstance {
        final String name;
        final int priority;
        final List<String> started;
        /**
         * The listener from the latest initialize; the test calls onInitialized on it to play the
         * SDK's answer.
         */
        OnInitializeListener pending;

        TestPartner(String name, int priority, List<String> started) {
            this.name = name;
            this.priority = priority;
            this.started = started;
        }

        @Override
        public String getPartnerName() {
            return name;
        }

        @Override
        public String getSDKVersion() {
            return "1";
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public boolean initialize(Context context, AdPartner partner, OnInitializeListener listener) {
            started.add(name);
            pending = listener;
            // false when the AdPartner has no appId, which is how the "broken" partner fails to
            // start.
            return partner.appId != null;
        }
    }

    /**
     * Wraps the partner with an AdPartner of the same name carrying the given appId, null for one
     * that cannot start.
     */
    private static AdPartnerManager.PartnerInitTask task(TestPartner partner, String appId) {
        AdPartner adPartner = AdPartner.create(partner.name);
        adPartner.appId = appId;
        return new AdPartnerManager.PartnerInitTask(RuntimeEnvironment.getApplication(), partner, adPartner);
    }

    @Test
    public void partnersInitialiseInPriorityOrderEachWaitingForTheOneBefore() {
        List<String> started = new ArrayList<>();
        TestPartner slow = new TestPartner("slow", 1, started);
        TestPartner fast = new TestPartner("fast", 3, started);
        TestPartner broken = new TestPartner("broken", 5, started);
        TestPartner last = new TestPartner("last", 7, started);
        List<AdPartnerManager.PartnerInitTask> tasks = new ArrayList<>(List.of(
                task(last, "c"), task(broken, null), task(fast, "b"), task(slow, "a")));
        Collections.sort(tasks, new AdPartnerManager.PriorityComparator());

        AdPartnerManager.PartnerInitTask.launchSequentially(tasks);
        // Only the first partner starts; the rest wait until its listener is called.
        assertEquals(List.of("slow"), started);

        slow.pending.onInitialized(true);
        assertEquals(List.of("slow", "fast"), started);
        fast.pending.onInitialized(true);
        // a partner that cannot start reports failure at once, and the next one starts
        assertEquals(List.of("slow", "fast", "broken", "last"), started);
        // Readiness follows the value passed to onInitialized for the partners that answered, and
        // stays false for the one that failed.
        assertTrue(slow.getIsReadyToUse() && fast.getIsReadyToUse());
        assertFalse(broken.getIsReadyToUse());
    }
}
