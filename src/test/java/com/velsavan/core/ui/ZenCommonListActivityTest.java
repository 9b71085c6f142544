/*
 * Drives the common list screen through Robolectric. A plain host activity asks it to start, and
 * the test reads the recorded intent and builds the list activity from it. It then checks the
 * title, the row count, one detail text and one button click. Two more tests recreate the
 * activity, once after a direct start and once after the list was shown as a fragment in the debug
 * activity, and expect the rows to still be there. The main looper is idled after each step that
 * posts work, so views are filled before they are read.
 */
package com.velsavan.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavan.core.R;
import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.core.ui.listview.ButtonItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.core.ui.listview.SectionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenCommonListActivityTest {

    @Test
    public void startCommonListActivityShowsTheTitleAndRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the click lambda set a flag, because a lambda may only capture
        // effectively final locals.
        boolean[] clicked = new boolean[1];
        List<ListItem> items = new ArrayList<>();
        items.add(new SectionItem("Logs"));
        items.add(new BasicInfoItem("size", "12 Bytes"));
        items.add(new ButtonItem("Share", v -> clicked[0] = true));

        ZenCommonListActivity.startCommonListActivity(items, "My list", activity);
        // Robolectric records the started activity instead of launching it, so the intent is taken
        // from the host's shadow and used to build the list activity by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ZenCommonListActivity list = Robolectric.buildActivity(ZenCommonListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("My list", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ListView rows = list.findViewById(R.id.content_list);
        // Three rows are expected, one per item, with the section header counted as a row.
        assertEquals(3, rows.getAdapter().getCount());
        // Index 1 is the info row because the section header sits at index 0. Passing null as the
        // convert view makes the adapter inflate a fresh row.
        View info = rows.getAdapter().getView(1, null, rows);
        assertEquals("12 Bytes", ((TextView) info.findViewById(R.id.detail)).getText().toString());
        Button share = rows.getAdapter().getView(2, null, rows).findViewById(R.id.button);
        assertEquals("Share", share.getText().toString());
        share.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void theListStaysAfterARotation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ListItem> items = new ArrayList<>();
        items.add(new BasicInfoItem("size", "12 Bytes"));
        ZenCommonListActivity.startCommonListActivity(items, "Rotated list", activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ZenCommonListActivity> controller = Robolectric.buildActivity(ZenCommonListActivity.class, intent).setup();

        // recreate tears the activity down and rebuilds it from its saved state, as a rotation
        // does. controller.get() afterwards returns the new instance, which the intent alone has
        // to refill.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        ZenCommonListActivity list = controller.get();
        assertEquals("Rotated list", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ListView rows = list.findViewById(R.id.content_list);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void aNavigatedListStaysAfterARotation() {
        ActivityController<ZenCoreDebugActivity> controller = Robolectric.buildActivity(ZenCoreDebugActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<ListItem> items = new ArrayList<>();
        items.add(new BasicInfoItem("size", "12 Bytes"));
        // The debug activity's module list view is the view handed to showFragmentWithContent.
        // Idling right after lets the fragment be in place before the recreate.
        ZenCommonListFragment.showFragmentWithContent(controller.get().findViewById(R.id.core_modules_list), items, "Logs");
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // After the recreate, the list is looked up in the new debug activity, so the fragment's
        // rows must have been restored rather than carried over.
        ListView rows = controller.get().findViewById(R.id.content_list);
        assertEquals(1, rows.getAdapter().getCount());
    }
}
