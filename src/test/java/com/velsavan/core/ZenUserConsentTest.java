/*
 * Tests ZenUserConsent and its screen. One test shows the consent dialog with an EU location
 * reader, follows the policy link to the web view activity, accepts, and checks the listener, the
 * stored preferences and the EventBus event; another checks the consent type after accepting and
 * after clearing. The last two check that ZenUserConsentActivity is registered with EventBus only
 * while alive, and that its list mirrors getProperties, with a row button that clears consent. The
 * test instance subscribes to EventBus to record accepted events and unregisters after each test.
 */
package com.velsavan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velsavan.core.ui.ZenListProperty;
import com.velsavan.core.ui.ZenUserConsentActivity;
import com.velsavan.core.ui.ZenWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenUserConsentTest {
    /**
     * Filled by onAccepted, but only while this instance is registered with the default EventBus.
     */
    private final List<ZenEvents.UserConsentAccepted> accepted = new ArrayList<>();

    @Subscribe
    public void onAccepted(ZenEvents.UserConsentAccepted event) {
        accepted.add(event);
    }

    @After
    public void tearDown() {
        // Unregistering after each test stops this instance from receiving events posted by later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void acceptingThePolicyDialogStoresTheConsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("consent_test", 0);
        ZenUserConsent consent = new ZenUserConsent();
        consent.initUserConsent(activity, prefs, false);
        // The location reader is replaced after init, so the EU reader decides the dialog; the
        // stored type "gdpr" below reflects that.
        consent.locationReader = new ZenUserConsent.LocationReaderEU(activity);
        EventBus.getDefault().register(this);
        // Index 0 holds the prompted flag and index 1 whether acceptance was reported; an array
        // lets the anonymous listener write to them.
        boolean[] listened = new boolean[2];

        consent.promptUserConsent(activity, new ZenUserConsentListener() {
            @Override
            public void onUserConsentPromptedResult(boolean isPrompted) {
                listened[0] = isPrompted;
            }

            @Override
            public void onUserConsentAccepted() {
                listened[1] = true;
            }
        });
        // Idling the main looper runs the queued work that shows the dialog and calls the
        // listener.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(listened[0]);
        Spanned message = (Spanned) ((TextView) dialog.findViewById(android.R.id.message)).getText();
        assertTrue(message.toString().contains("Privacy Policy"));
        // Clicks only the custom clickable spans, which is the policy link; a URLSpan would open
        // its URL directly instead of going through the web view activity.
        for (ClickableSpan link : message.getSpans(0, message.length(), ClickableSpan.class)) {
            if (!(link instanceof URLSpan)) {
                link.onClick(dialog.findViewById(android.R.id.message));
            }
        }
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZenWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The policy link must start ZenWebViewActivity with the policy URL passed in the "url"
        // extra.
        assertEquals("https://www.game-studio.example/privacy-policy", web.getStringExtra("url"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again after the positive button lets the acceptance callbacks and the event
        // delivery run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listened[1]);
        assertTrue(consent.getHasGotUserConsent());
        assertFalse(consent.shouldPromptUserConsent());
        // Consent is stored under these preference keys, with the type kept as the lower-case
        // string "gdpr".
        assertTrue(prefs.getBoolean("com.velsavan.core.got.user.consent", false));
        assertEquals("gdpr", prefs.getString("com.velsavan.core.got.user.consent.type", ""));
        // Exactly one event shows that accepting posts UserConsentAccepted once.
        assertEquals(1, accepted.size());
        assertEquals("gdpr", accepted.get(0).consentedType);
    }

    @Test
    public void consentTypeFollowsAcceptingAndClearing() {
        Application app = RuntimeEnvironment.getApplication();
        ZenUserConsent consent = new ZenUserConsent();
        consent.initUserConsent(app, app.getSharedPreferences("consent_type_test", 0), false);

        // After accepting with the CCPA constant the type reads "ccpa", and clearing resets it to
        // an empty string.
        consent.setGotUserConsent("https://p.example/policy", 1, ZenUserConsent.CONSENT_TYPE_CCPA, null);
        assertEquals("ccpa", consent.getConsentType());

        consent.clearUserConsent();
        assertEquals("", consent.getConsentType());
    }

    @Test
    public void closedConsentScreenStopsListening() {
        // setup takes the activity through create, start and resume, so it must already be
        // registered at that point.
        ActivityController<ZenUserConsentActivity> controller = Robolectric.buildActivity(ZenUserConsentActivity.class).setup();
        ZenUserConsentActivity activity = controller.get();
        assertTrue(EventBus.getDefault().isRegistered(activity));

        // After it is destroyed the activity must be unregistered, so the bus no longer holds it
        // or delivers events to it.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void consentScreenListsThePropertiesAndItsButtonsAct() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen is expected to show the singleton's consent, so that instance is initialised
        // and given consent before the activity is built.
        ZenUserConsent consent = ZenApp.INSTANCE.getUserConsent();
        consent.initUserConsent(app, false);
        consent.setGotUserConsentWithUrl("https://p.example/policy", 1);
        ZenUserConsentActivity activity = Robolectric.buildActivity(ZenUserConsentActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.user_consent_list);
        List<ZenListProperty> properties = consent.getProperties();
        assertEquals(properties.size(), list.getAdapter().getCount());
        int row = 0;
        // Scans the properties for the hasGotUserConsent row and reuses that index with the
        // adapter, relying on both using the same order; if the name is absent, get throws.
        while (!properties.get(row).name.equals("hasGotUserConsent")) {
            row++;
        }
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("true", ((TextView) view.findViewById(R.id.detail)).getText().toString());

        view.findViewById(R.id.button).performClick(); // Clear
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(consent.getHasGotUserConsent());
        // Asking the adapter for the same row again, rather than reading the old view, shows that
        // the list now reflects the cleared state.
        View rebuilt = list.getAdapter().getView(row, null, list);
        assertEquals("false", ((TextView) rebuilt.findViewById(R.id.detail)).getText().toString());
    }
}
