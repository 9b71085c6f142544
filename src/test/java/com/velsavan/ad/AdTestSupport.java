package com.velsavan.ad;

import com.velsavan.ad.common.AdConstant;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velsavan.core.R;
import com.velsavan.core.ZenApp;
import com.velsavan.core.config.ServerInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Boots the SDK once per test JVM (its modules are singletons) against a local server that serves
 * the ad config (adunits on the built-in "zendebug" partner) and the floors, and records what is
 * posted to the ads BI url.
 */
public final class AdTestSupport {
    /**
     * Tests edit this text: AdConfigLoaderTest replaces the tag and the exact substring
     * "\"version\":1", so both must stay written this way. Rewarded keeps minCacheCount 2 with two
     * adunits, one of which rewards on its own after 1 s.
     */
    public static final String AD_CONFIG = "{\"tag\":\"" + AdConstant.AD_CONFIG_TAG + "\",\"version\":1,"
            + "\"partners\":[{\"name\":\"zendebug\"}],"
            + "\"interstitial\":{\"placements\":[{\"slot\":\"default\",\"maxCacheCount\":2,\"minCacheCount\":1,"
            + "\"adunitGroup\":{\"main\":{\"adunits\":[{\"id\":\"inter_1\",\"partner\":\"zendebug\",\"ecpm\":1.5}]}}}]},"
            + "\"rewardedVideo\":{\"placements\":[{\"slot\":\"default\",\"maxCacheCount\":2,\"minCacheCount\":2,"
            + "\"adunitGroup\":{\"main\":{\"adunits\":[{\"id\":\"rv_1\",\"partner\":\"zendebug\",\"ecpm\":2},"
            + "{\"id\":\"rv_auto\",\"partner\":\"zendebug\",\"ecpm\":1,\"autoRewardAfterSeconds\":1}]}}}]}}";
    /**
     * Only inter_1 gets a floor (1.25, below its ecpm of 1.5). AdFloorsManagerTest expects exactly
     * 1.25 for inter_1 and nothing for any other unit.
     */
    public static final String FLOORS = "{\"floors\":{\"fullscreen\":[{\"networkName\":\"zendebug\",\"partner\":\"zendebug\","
            + "\"networkPlacementId\":\"inter_1\",\"ecpm\":1.25}],\"rewarded_video\":[]}}";

    /** Bodies posted to the ads BI url, in order. */
    public static final List<String> biEvents = new CopyOnWriteArrayList<>();
    /**
     * Started on the first boot and kept for the whole JVM, since the SDK singletons keep pointing
     * at it.
     */
    public static MockWebServer server;
    /**
     * The interstitial manager this class last set up. A different one means another config has
     * rebuilt the type managers since then.
     */
    private static Object ourManager;

    private AdTestSupport() {
    }

    /** Starts the SDK the way the game does, enables interstitial and rewarded video, waits for the ads. */
    public static AdManager boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String path = request.getPath();
                    if (path.endsWith("/api3/ad_config")) {
                        return new MockResponse().setBody(AD_CONFIG);
                    } else if (path.endsWith("/api3/floors")) {
                        return new MockResponse().setBody(FLOORS);
                    } else if (path.startsWith("/adsbi")) {
                        // Only ads BI posts are recorded. The SDK BI path is "/sdkbi", so it falls
                        // through to the empty reply.
                        biEvents.add(request.getBody().readUtf8());
                    }
                    // Every other request gets an empty JSON object.
                    return new MockResponse().setBody("{}");
                }
            });
            server.start();
        }
        AdManager adManager = AdManager.getInstance();
        // Another test's config may have set up the type managers (once per manager): start afresh
        // the way the game's application does. The worker waits while serverInfo points here, so
        // the start's own config load reaches this server.
        if (ourManager == null || adManager.getInterstitialManager() != ourManager) {
            CountDownLatch hold = new CountDownLatch(1);
            ZenApp.INSTANCE.getSDKHandler().post(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
            ZenApp.INSTANCE.init(app, false, modules -> { });
            pointServerInfoAt(server);
            hold.countDown();
            idleWorker();
            // The activity is only handed over on the first start in this JVM, since later boots
            // keep the module's one.
            if (adManager.activity == null) {
                ZenApp.INSTANCE.initOnMainActivityCreated(newActivity());
                idleWorker();
            }
            // partners are initialised once per process, maybe from a config without zendebug
            if (!adManager.getPartnerManager().isDebugPartnerEnabled()) {
                adManager.getPartnerManager().setDebugPartnerEnabled();
            }
            adManager.setAdTypeEnabled("interstitial", true);
            adManager.setAdTypeEnabled("rewardedVideo", true);
            idleWorker();
            // Remembered so the next boot can skip this setup while no other config has replaced
            // the managers.
            ourManager = adManager.getInterstitialManager();
        }
        // Robolectric gives each test its own application (the process lifecycle the module follows
        // sees none of its activities) and clears the worker's queue, ad timer included: the host's
        // part is to bring the app to the front, which starts the timer again.
        adManager.onForeground();
        idleWorker();
        // Ads open from the activity the module holds: the previous test's activity is gone.
        adManager.activity = newActivity();
        return adManager;
    }

    /** Points the SDK's servers (ads and SDK, each with its BI path) at a local server. */
    public static void pointServerInfoAt(MockWebServer server) {
        // Drops the trailing '/' of the root url so that url + "/adsbi" has a single slash and
        // matches the dispatcher's "/adsbi" prefix.
        String url = server.url("").toString().replaceAll("/$", "");
        ZenApp.INSTANCE.setServerInfo(new ServerInfo(url, url + "/adsbi", url, url + "/sdkbi"));
    }

    public static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs what is queued on the SDK worker thread, then on the main thread, until both are idle. */
    public static void idleWorker() {
        // Three rounds, because work run on one thread may post more work to the other.
        for (int i = 0; i < 3; i++) {
            shadowOf(ZenApp.INSTANCE.getSDKLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the given time pass on the worker thread (the ad timer ticks every 5 s). */
    public static void advanceWorker(Duration duration) {
        // Runs the worker tasks whose time falls within the duration, then drains whatever they
        // posted.
        shadowOf(ZenApp.INSTANCE.getSDKLooper()).idleFor(duration);
        idleWorker();
    }

    /** Shows are refused within 2 s of the last one. */
    public static void waitShowWindow(AdManager adManager) throws InterruptedException {
        // 2100 ms is the 2 s window plus a 100 ms margin, measured on the wall clock. For example,
        // a show 500 ms ago means sleeping 1600 ms.
        long wait = adManager.lastShowTime + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }

    /** Clicks the list row's button titled text. */
    public static void clickButton(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds each row afresh, so the click lands on a new row view.
            View row = list.getAdapter().getView(i, null, list);
            Button button = row.findViewById(R.id.button);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits for an event to be posted to the ads BI url and returns how many carry its name. */
    public static long awaitEvent(String name) throws InterruptedException {
        // Polls at most 100 times 100 ms, about 10 s. If nothing arrives it returns 0 rather than
        // failing.
        for (int i = 0; i < 100 && count(name) == 0; i++) {
            Thread.sleep(100);
        }
        return count(name);
    }

    private static long count(String name) {
        // Matches the JSON text with no space around the colon. A body counts once however many
        // events it holds.
        return biEvents.stream().filter(body -> body.contains("\"event\":\"" + name + "\"")).count();
    }
}
