/*
 * Exercises ZenSocialSDKFacebook's static login, graph, dialog, share and app-event calls with the
 * Facebook SDK under Robolectric. setUp registers a fresh adapter with the ZenSocialManager
 * singleton, plus a listener that runs GL and Java work inline; tearDown destroys the manager.
 * Each Facebook screen opened is recorded as a started-for-result FacebookActivity on the shadow
 * activity. Tests answer it by passing its request code to ZenSocialManager.onActivityResult.
 * Outcomes are read from ZenFacebookCallback log lines, polled only where the result arrives
 * asynchronously.
 */
package com.brilano.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tortanix.ZenGameListener;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZenSocialSDKFacebookTest {
    private Activity activity;

    /** Runs what the game's GL thread would; the game's natives are not loaded here. */
    private static final ZenGameListener GL_THREAD = new ZenGameListener() {
        public FrameLayout getFrameLayout() { return null; }
        public String getAdjustId() { return ""; }
        // Runs the work inline on the calling thread instead of queueing it.
        public void runOnJavaThread(Runnable r) { r.run(); }
        public void runOnGLThread(Runnable r) {
            // Swallowing the link error lets a callback that reaches a native game method end
            // quietly instead of failing the test.
            try { r.run(); } catch (UnsatisfiedLinkError nativeOfTheGame) { }
        }
    };

    @Before
    public void setUp() {
        // the game's application (the start) started Facebook's init provider
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as SolitaireJS.CreateSocialAdapter, TortaNix.AddSocialManagers and TortaNix.Initialize do
        ZenSocialSDKAdapter facebookAdapter = new ZenSocialSDKFacebook();
        facebookAdapter.init(new ZenSocialSDKAdapterConfigFacebook(), activity);
        ZenSocialManager.getInstance().RegisterSocialManager(facebookAdapter);
        ZenSocialManager.getInstance().setGameListener(GL_THREAD);
    }

    @After
    public void tearDown() {
        // setUp registers a new adapter on the same singleton each time, so the manager is
        // destroyed after every test.
        ZenSocialManager.getInstance().onDestroy();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static void waitForLog(String tag, String text) {
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, idling the main looper every 50 ms. An interrupt ends the wait
        // early, and the final assertion names the tag and text it missed.
        while (!logged(tag, text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { break; }
        }
        assertTrue(tag + ": " + text, logged(tag, text));
    }

    private IntentForResult startedFacebookActivity() {
        // Takes the next recorded start, so successive calls check the screens in the order they
        // were opened.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void loginStartsFacebookAndReportsCancelAndFailure() {
        ZenSocialSDKFacebook.login();
        IntentForResult started = startedFacebookActivity();
        // A cancelled login is reported as retCode 2.
        ZenSocialManager.getInstance().onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(logged("ZenFacebookCallback", "onActionResult: retCode: 2"));

        ZenSocialSDKFacebook.login("email");
        started = startedFacebookActivity();
        // RESULT_OK with no data counts as a failure, retCode 1, and leaves no login: no token and
        // an empty permission list.
        ZenSocialManager.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertTrue(logged("ZenFacebookCallback", "onActionResult: retCode: 1"));

        assertFalse(ZenSocialSDKFacebook.isLogined());
        assertEquals("", ZenSocialSDKFacebook.getAccessToken());
        assertEquals("{\"permissions\":[]}", ZenSocialSDKFacebook.getPermissionList());
    }

    @Test
    public void loginSuccessGivesTheUserIdWithTheToken() {
        ZenSocialSDKFacebook.login();
        IntentForResult started = startedFacebookActivity();
        // The login request carried inside the started intent, needed to build a token result that
        // matches it.
        LoginClient.Request request = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The third argument, 1234, is the user id that getUserID must return once the login
        // succeeds.
        AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), "1234",
                Arrays.asList("public_profile"), null, null, null, null, null, null);
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        try {
            ZenSocialManager.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, result);
            assertTrue(logged("ZenFacebookCallback", "onActionResult: retCode: 0"));
            assertEquals("1234", ZenSocialSDKFacebook.getUserID());
        } finally {
            // Logging out in finally keeps this token from reaching later tests, which expect no
            // login.
            LoginManager.getInstance().logOut();
        }
    }

    @Test
    public void graphErrorReachesTheGameWithTheCallbackId() {
        // Param4 is the callback id, 7, which reappears as cbId:7 in the callback log.
        ZenSocialSDKFacebook.api("{\"Param1\":\"me\",\"Param2\":0,\"Param3\":\"{\\\"fields\\\":\\\"id\\\"}\",\"Param4\":7}");
        waitForLog("ZenFacebookCallback", ",cbId:7");
        // The request ends in an error, so no result line carries retCode 0.
        assertFalse(logged("ZenFacebookCallback", "onGraphResult: retCode: 0,"));
    }

    @Test
    public void shareAndDialogsOpenFacebookAndReportCancel() {
        ZenSocialSDKFacebook.dialog("{\"dialog\":\"shareLink\",\"link\":\"https://example.com/game\"}");
        // The shared link travels in the params bundle of the protocol's method arguments.
        assertEquals("https://example.com/game", startedFacebookActivity().intent
                .getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
        ZenSocialSDKFacebook.share("I won");
        startedFacebookActivity();
        ZenSocialSDKFacebook.appRequest("{\"message\":\"Play with me\"}");
        IntentForResult request = startedFacebookActivity();

        // Cancelling the app request is reported through onShareResult, with retCode 1 and the
        // "User canceled" message.
        ZenSocialManager.getInstance().onActivityResult(request.requestCode, Activity.RESULT_CANCELED, request.intent);
        assertTrue(logged("ZenFacebookCallback", "onShareResult: retCode: 1,msg:{ \"error_message\" : \"User canceled\"}"));
    }

    @Test
    public void activateAppActivatesThroughAppEventsLogger() throws Exception {
        // only AppEventsLogger.activateApp publishes the install, to the app's activities (the SDK's request hook)
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        // Records each created request's graph path and event field, then builds the normal post
        // request, so the activation is observed without being changed.
        FacebookSdk.setGraphRequestCreator$facebook_core_release((token, path, json, callback) -> {
            posted.add(path + " " + json.optString("event"));
            return GraphRequest.newPostRequest(token, path, json, callback);
        });
        try {
            ZenSocialSDKFacebook.activateApp();
            // poll returns null if nothing is posted within 10 s, which fails the comparison.
            assertEquals(FacebookSdk.getApplicationId() + "/activities MOBILE_APP_INSTALL", posted.poll(10, TimeUnit.SECONDS));
        } finally {
            // Puts back the plain creator, so later tests build graph requests without the
            // recorder.
            FacebookSdk.setGraphRequestCreator$facebook_core_release(GraphRequest::newPostRequest);
        }
    }
}
