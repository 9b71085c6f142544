/*
 * Walks the SDK's debug screens as a tester would: ZenAdDebugActivity opened from the game
 * activity, its config and runtime lists, loading and showing a debug interstitial and closing it,
 * then switching a partner on BlockPartnerActivity. Screens are started by the SDK through intents
 * that Robolectric records on the game activity, and the test builds each activity from the
 * recorded intent. rowOf locates rows by their text, and the AdTestSupport helpers drain and
 * advance the loopers between steps. A second test checks that three placement fragments return an
 * unattached ListView.
 */
package com.velsavan.ad.ui;

import static com.velsavan.ad.AdTestSupport.advanceWorker;
import static com.velsavan.ad.AdTestSupport.clickButton;
import static com.velsavan.ad.AdTestSupport.idleWorker;
import static com.velsavan.ad.AdTestSupport.waitShowWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.AdTestSupport;
import com.velsavan.ad.R;
import com.velsavan.ad.manager.AdPartnerDebugSwitch;
import com.velsavan.ad.model.bo.Placement;
import com.velsavan.core.ui.ZenCommonListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenAdDebugActivityTest {

    /**
     * Builds each row afresh with getView(i, null, list) instead of reading laid-out children, so
     * rows off screen are found too; the index it returns feeds performItemClick, and a missing
     * row fails the test.
     */
    private static int rowOf(ListView list, int textViewId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView view = list.getAdapter().getView(i, null, list).findViewById(textViewId);
            if (view != null && text.contentEquals(view.getText())) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void debugScreensListThePlacementsAndShowACachedDebugAd() throws Exception {
        AdManager adManager = AdTestSupport.boot();
        Activity game = adManager.activity;
        adManager.showDebugView(game);
        idleWorker();
        // showDebugView only starts an intent; the activity is built from the intent Robolectric
        // recorded.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<ZenAdDebugActivity> controller = Robolectric.buildActivity(ZenAdDebugActivity.class, intent).setup();
        ZenAdDebugActivity debug = controller.get();
        idleWorker();

        // config list: each type's header, then its placements
        ListView config = debug.findViewById(R.id.config_items);
        // Called only to assert that the header rows exist; rowOf throws if one is missing.
        rowOf(config, R.id.listitem_title, "interstitial");
        rowOf(config, R.id.listitem_title, "rewardedVideo");
        config.performItemClick(config, rowOf(config, R.id.listitem_placement_title, "default"), 0);
        idleWorker();
        ListView groups = debug.findViewById(R.id.placement_content_list);
        rowOf(groups, R.id.adunit_id, "inter_1");

        // runtime list: the interstitial placement's screen loads a debug ad and shows it
        ((BottomNavigationView) debug.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.ad_runtime_fragment);
        idleWorker();
        ListView runtime = debug.findViewById(R.id.runtime_listview);
        runtime.performItemClick(runtime, rowOf(runtime, R.id.listitem_placement_title, "default"), 0);
        idleWorker();
        ListView placement = debug.findViewById(R.id.placement_content_list);
        clickButton(placement, "Load Ad");
        // Five seconds is one tick of the worker's ad timer, which gives the debug ad time to
        // load.
        advanceWorker(Duration.ofSeconds(5));
        Placement defaultPlacement = adManager.getInterstitialManager().getPlacement("default");
        // The debug ad is found among the placement's instances by its adunit id "_DEBUG_GROUP".
        assertTrue(Arrays.stream(defaultPlacement.getAdInstanceArray()).anyMatch(instance -> "_DEBUG_GROUP".equals(instance.adunit.id)));
        // Sleeps until 2.1 s after the last show, since shows are refused within 2 s of it.
        waitShowWindow(adManager);
        clickButton(placement, "Show");
        idleWorker();
        // The shown ad appears as a ZenCommonListActivity started from the game activity.
        Intent ad = shadowOf(game).getNextStartedActivity();
        assertEquals(ZenCommonListActivity.class.getName(), ad.getComponent().getClassName());
        ZenCommonListActivity adScreen = Robolectric.buildActivity(ZenCommonListActivity.class, ad).setup().get();
        idleWorker();
        clickButton(adScreen.findViewById(com.velsavan.core.R.id.content_list), "Trigger AdClosed");
        idleWorker();
        controller.destroy();
        idleWorker();
        // the closed placement screen's list is no longer rebuilt
        ListAdapter closedList = groups.getAdapter();
        // Two seconds on the main looper give any delayed rebuild time to run; the same adapter
        // object afterwards shows none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(closedList, groups.getAdapter());

        // block partner screen: a switch per partner, stored as the debug switch reads it
        adManager.showBlockPartner(game);
        idleWorker();
        BlockPartnerActivity block = Robolectric.buildActivity(BlockPartnerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ListView partners = block.findViewById(R.id.partner_list_view);
        CompoundButton zendebug = partners.getAdapter().getView(
                rowOf(partners, R.id.name, "zendebug"), null, partners).findViewById(R.id.status);
        AdPartnerDebugSwitch debugSwitch = adManager.getPartnerManager().getPartnerDebugSwitch();
        // No idling between the switch and the check: the change reaches the debug switch
        // synchronously.
        zendebug.setChecked(false);
        assertFalse(debugSwitch.isPartnerEnabled("zendebug"));
        zendebug.setChecked(true);
        assertTrue(debugSwitch.isPartnerEnabled("zendebug"));
    }

    @Test
    public void debugScreensInAContainerHoldingTheirIdGiveTheirOwnUnattachedView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment[] screens = {new ZenAdConfigPlacementFragment(), new ZenAdRuntimePlacementFragment(), new ZenAdFloorsDebuggerFragment()};
        int[] ids = {R.id.ad_config_placement, R.id.ad_runtime_placement, R.id.ad_floors_debugger};
        for (int i = 0; i < screens.length; i++) {
            FrameLayout container = new FrameLayout(activity);
            FrameLayout holder = new FrameLayout(activity);
            // The holder carries the fragment's own layout id inside the container passed to
            // onCreateView.
            holder.setId(ids[i]);
            container.addView(holder);
            View view = screens[i].onCreateView(LayoutInflater.from(activity), container, null);
            assertTrue(view instanceof ListView);
            // No parent means onCreateView returned its view without attaching it to the holder or
            // the container.
            assertNull(view.getParent());
        }
    }
}
