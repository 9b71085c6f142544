/*
 * Drives the tracking debug screen with Robolectric after boot. It covers the provider list and
 * its detail button, the test-event trigger tab, the user-act event list, and the event detail
 * screen. Results are read through the debug event log. Tabs are switched with the bottom
 * navigation, and the user-act screens are opened through the navigation controller with Bundle
 * arguments. The main looper is idled after each switch so fragments exist before their lists are
 * read. One test points the Facebook provider at a MockWebServer for its control data and checks
 * the Facebook SDK's own app-event log.
 */
package com.velsavan.tracking.ui;

import static com.velsavan.tracking.manager.debug.TKTestSupport.await;
import static com.velsavan.tracking.manager.debug.TKTestSupport.awaitLog;
import static com.velsavan.tracking.manager.debug.TKTestSupport.boot;
import static com.velsavan.tracking.manager.debug.TKTestSupport.facebookModel;
import static com.velsavan.tracking.manager.debug.TKTestSupport.trackingContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.velsavan.core.ui.ZenCommonListActivity;
import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.provider.facebook.TKProviderFacebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class TKDebugActivityTest {

    /**
     * Inflates each adapter row afresh and returns the first whose view with id nameId starts with
     * the given text. Rows without that view are skipped, and an AssertionError fails the test
     * when no row matches.
     */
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
        // showDebugView is expected to start TKDebugActivity from the given activity, while the
        // test keeps working with the instance it set up itself.
        TKManager.getInstance().showDebugView(activity);
        assertEquals(TKDebugActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ListView providers = activity.findViewById(R.id.provider_list);
        // One row is expected per registered provider.
        assertEquals(TKManager.getInstance().getRegisteredProviders().size(), providers.getAdapter().getCount());
        assertEquals("initialized", ((TextView) row(providers, R.id.provider_name, "facebook").findViewById(R.id.provider_detail)).getText());
        // Adjust's detail button must be visible, and clicking it must open the common list
        // screen.
        View adjustDetail = row(providers, R.id.provider_name, "adjust").findViewById(R.id.btn_detail);
        assertEquals(View.VISIBLE, adjustDetail.getVisibility());
        adjustDetail.performClick();
        assertEquals(ZenCommonListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.TKTriggerTestEventFragment);
        // Idling lets the switch to the trigger tab finish, so its list exists when it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView testEvents = activity.findViewById(R.id.test_event_list);
        row(testEvents, R.id.test_event_name, "Use_Hint").findViewById(R.id.btn_test_event_trigger).performClick();
        // A triggered test event must reach Adjust with its configured token and Facebook with
        // isTestEvent set to true.
        assertEquals("ew265d", awaitLog("adjust", "Use_Hint").getModel().eventToken);
        assertTrue(awaitLog("facebook", "Use_Hint").getParams().get("isTestEvent").getAsBoolean());
    }

    @Test
    public void triggeredLevelAchievedReachesFacebooksStandardEventThroughTheShippedConfig() throws Exception {
        boot();
        MockWebServer control = new MockWebServer();
        // Only one response is queued, answering the provider's request for its control data.
        control.enqueue(new MockResponse().setBody("{\"level_achieve_start\": 2}"));
        control.start();
        // trackingControlUrl is static, so the finally block resets it, along with the debug flag
        // and logging behaviour, to keep later tests in the sandbox unaffected.
        TKProviderFacebook.trackingControlUrl = control.url("/fb_standard_event_config").toString();
        FacebookSdk.setIsDebugEnabled(true);
        // Debug mode with APP_EVENTS logging makes the Facebook SDK write its app events to the
        // log, where ShadowLog captures them for the last check.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        try {
            // Facebook's provider loads its server's control when it starts: start the booted one again
            for (TKProvider provider : TKManager.getInstance().getRegisteredProviders()) {
                if (provider.getProviderName().equals("facebook")) {
                    provider.initWithModel(trackingContext(), facebookModel());
                }
            }
            // takeRequest waits up to ten seconds for the provider's fetch. On timeout it returns
            // null rather than failing.
            control.takeRequest(10, TimeUnit.SECONDS);
            TKDebugActivity activity = Robolectric.setupActivity(TKDebugActivity.class);
            ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.TKTriggerTestEventFragment);
            shadowOf(Looper.getMainLooper()).idle();
            ListView testEvents = activity.findViewById(R.id.test_event_list);
            row(testEvents, R.id.test_event_name, "level_achieved").findViewById(R.id.btn_test_event_trigger).performClick();
            AlertDialog levelInput = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(levelInput).getView()).setText("3");
            // Triggering level_achieved opens a dialog that asks for a level; the test enters 3
            // and confirms.
            levelInput.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The entered level must appear as 3 among the standard parameters, and the SDK's log
            // must show the standard level-achieved event with fb_level "3".
            assertEquals(3, awaitLog("facebook", "level_achieved").getStandardParams().get("level").getAsInt());
            assertTrue(ShadowLog.getLogsForTag("FacebookSDK.AppEvents").stream().anyMatch(
                    item -> item.msg.contains("\"_eventName\":\"fb_mobile_level_achieved\"") && item.msg.contains("\"fb_level\":\"3\"")));
        } finally {
            TKProviderFacebook.trackingControlUrl = null;
            FacebookSdk.setIsDebugEnabled(false);
            FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);
            control.shutdown();
        }
    }

    @Test
    public void userActEventsOpenTheirDetailAndAreSent() {
        boot();
        TKDebugActivity activity = Robolectric.setupActivity(TKDebugActivity.class);
        // The controller is taken from the nav host fragment so the test can read the current
        // destination and navigate with arguments.
        NavController nav = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        // The server's debug events are not reached here: the screen opens with none.
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.fragment_tk_user_act_events);
        // The idle runs inside the wait so that each retry lets the navigation move on.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return nav.getCurrentDestination().getId() == R.id.fragment_tk_user_act_events;
        });

        ArrayList<TKSDKEvent> events = new ArrayList<>();
        events.add(new Gson().fromJson("{\"name\": \"act_bonus\", \"version\": 1,"
                + " \"facebook\": {\"name\": \"fb_act_bonus\", \"args\": {\"coins\": 50}}}", TKSDKEvent.class));
        Bundle args = new Bundle();
        // The events go in as a parcelable list under "events", and navigating to the same
        // destination with this bundle shows them.
        args.putParcelableArrayList("events", events);
        nav.navigate(R.id.fragment_tk_user_act_events, args);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.content_list);
        // Two rows are expected for the single event. The button in the second child sends it, and
        // Facebook's log must carry its coins argument.
        assertEquals(2, list.getAdapter().getCount());
        list.getChildAt(1).findViewById(com.velsavan.core.R.id.button).performClick();
        assertTrue(awaitLog("facebook", "fb_act_bonus").getParams().has("coins"));

        // The button in the first child opens the event detail destination.
        list.getChildAt(0).findViewById(com.velsavan.core.R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.fragment_tk_user_act_event_detail, nav.getCurrentDestination().getId());
        ListView detail = activity.findViewById(R.id.content_list);
        // The argument sent as 50 is expected to show as "50.0".
        assertEquals("50.0", ((TextView) row(detail, R.id.title, "coins").findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void sdkEventWithAnArgumentWithoutValueIsListed() {
        boot();
        TKSDKEvent event = new Gson().fromJson("{\"name\": \"act_gift\", \"version\": 1,"
                + " \"facebook\": {\"name\": \"fb_act_gift\", \"args\": {\"coins\": 50, \"note\": null}}}", TKSDKEvent.class);
        // An argument whose JSON value is null must still be listed, with the text "null".
        assertTrue(event.getDebugProperties().stream().anyMatch(item -> item instanceof BasicInfoItem
                && ((BasicInfoItem) item).getTitle().equals("note") && "null".equals(((BasicInfoItem) item).getValue())));

        TKDebugActivity activity = Robolectric.setupActivity(TKDebugActivity.class);
        Bundle args = new Bundle();
        // The single event goes under the key "event" and opens the detail destination directly.
        args.putParcelable("event", event);
        ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getNavController().navigate(R.id.fragment_tk_user_act_event_detail, args);
        shadowOf(Looper.getMainLooper()).idle();
        ListView detail = activity.findViewById(R.id.content_list);
        // The detail screen must show the same "null" text for that argument.
        assertEquals("null", ((TextView) row(detail, R.id.title, "note").findViewById(R.id.detail)).getText().toString());
    }
}
