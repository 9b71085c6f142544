/*
 * Checks the HTML dialog activity. Showing an asset page starts the activity, whose web view loads
 * the page from the asset folder and exposes the activity to JavaScript under the name "app". A
 * page call marked isRecordOnlyOnce reports its key to the listener and is recorded, after which a
 * second request for the same page is refused. A page that does not exist is also refused, and
 * both refusals reach onFailure.
 */
package com.velsavan.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.velsavan.core.R;
import com.velsavan.core.ZenHTMLListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenHTMLActivityTest {
    // an HTML page among the app's assets (it comes with the Fyber SDK)
    private static final String PAGE = "fyb_static_endcard_tmpl.html";

    @Test
    public void showsTheAssetPageAndReportsItsKeyOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stored records are cleared first, so a record left by an earlier run cannot make the
        // first showHTMLDialog return false.
        ZenHTMLActivity.clearHTMLDialogStorage(activity);
        List<String> results = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        ZenHTMLListener listener = new ZenHTMLListener() {
            @Override
            public void onFailure(String reason) {
                failures.add(reason);
            }

            @Override
            public void onHTMLResult(String key, Activity a) {
                results.add(key);
            }
        };

        assertTrue(ZenHTMLActivity.showHTMLDialog(activity, true, PAGE, listener));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ZenHTMLActivity html = Robolectric.buildActivity(ZenHTMLActivity.class, intent).setup().get();
        WebView webView = html.findViewById(R.id.webview);
        assertEquals("file:///android_asset/" + PAGE, shadowOf(webView).getLastLoadedUrl());
        assertSame(html, shadowOf(webView).getJavascriptInterface("app"));

        // The activity's bridge method is called directly with the JSON a page would pass, instead
        // of running script inside the web view.
        html.callAndroid("{\"key\":\"accept\",\"isRecordOnlyOnce\":true}");
        assertEquals(List.of("accept"), results);

        // This refusal comes from the record just made, and the next one from the missing asset;
        // both are counted in failures.
        assertFalse(ZenHTMLActivity.showHTMLDialog(activity, true, PAGE, listener));
        assertFalse(ZenHTMLActivity.showHTMLDialog(activity, true, "missing.html", listener));
        assertEquals(2, failures.size());
    }
}
