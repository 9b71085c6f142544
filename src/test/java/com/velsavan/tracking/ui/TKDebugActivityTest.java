package com.velsavan.tracking.ui;

import static com.velsavan.tracking.TKTestSupport.awaitLog;
import static com.velsavan.tracking.TKTestSupport.boot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velsavan.core.ui.ZenCommonListActivity;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.TKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TKDebugActivityTest {

    private static View row(ListView list, int nameId, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(nameId)).getText().toString().startsWith(name)) {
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
}
