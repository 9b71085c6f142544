package com.velsavan.tracking.ui;

import static com.velsavan.tracking.manager.debug.TKTestSupport.await;
import static com.velsavan.tracking.manager.debug.TKTestSupport.awaitLog;
import static com.velsavan.tracking.manager.debug.TKTestSupport.boot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.velsavan.core.ui.ZenCommonListActivity;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TKDebugActivityTest {

    private static View row(ListView list, int nameId, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView rowName = row.findViewById(nameId);
            if (rowName != null && rowName.getText().toString().startsWith(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void providersWithDetailAndATriggeredTestEventIsTrackedAndLogged() {
        boot();
        TKDebugActivity activity = Robolectric.setupActivity(TKDebugActivity.class);
        TKManager.getInstance().showDebugView(activity);
        assertEquals(TKDebugActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ListView providers = activity.findViewById(R.id.provider_list);
        assertEquals(TKManager.getInstance().getRegisteredProviders().size(), providers.getAdapter().getCount());
        assertEquals("initialized", ((TextView) row(providers, R.id.provider_name, "facebook").findViewById(R.id.provider_detail)).getText());
        View adjustDetail = row(providers, R.id.provider_name, "adjust").findViewById(R.id.btn_detail);
        assertEquals(View.VISIBLE, adjustDetail.getVisibility());
        adjustDetail.performClick();
        assertEquals(ZenCommonListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.TKTriggerTestEventFragment);
        shadowOf(Looper.getMainLooper()).idle();
        ListView testEvents = activity.findViewById(R.id.test_event_list);
        row(testEvents, R.id.test_event_name, "Use_Hint").findViewById(R.id.btn_test_event_trigger).performClick();
        assertEquals("ew265d", awaitLog("adjust", "Use_Hint").getModel().eventToken);
        assertTrue(awaitLog("facebook", "Use_Hint").getParams().get("isTestEvent").getAsBoolean());
    }

    @Test
    public void userActEventsOpenTheirDetailAndAreSent() {
        boot();
        TKDebugActivity activity = Robolectric.setupActivity(TKDebugActivity.class);
        NavController nav = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        // The server's debug events are not reached here: the screen opens with none.
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.fragment_tk_user_act_events);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return nav.getCurrentDestination().getId() == R.id.fragment_tk_user_act_events;
        });

        ArrayList<TKSDKEvent> events = new ArrayList<>();
        events.add(new Gson().fromJson("{\"name\": \"act_bonus\", \"version\": 1,"
                + " \"facebook\": {\"name\": \"fb_act_bonus\", \"args\": {\"coins\": 50}}}", TKSDKEvent.class));
        Bundle args = new Bundle();
        args.putParcelableArrayList("events", events);
        nav.navigate(R.id.fragment_tk_user_act_events, args);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.content_list);
        assertEquals(2, list.getAdapter().getCount());
        list.getChildAt(1).findViewById(com.velsavan.core.R.id.button).performClick();
        assertTrue(awaitLog("facebook", "fb_act_bonus").getParams().has("coins"));

        list.getChildAt(0).findViewById(com.velsavan.core.R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.fragment_tk_user_act_event_detail, nav.getCurrentDestination().getId());
        ListView detail = activity.findViewById(R.id.content_list);
        assertEquals("50.0", ((TextView) row(detail, R.id.title, "coins").findViewById(R.id.detail)).getText().toString());
    }
}
