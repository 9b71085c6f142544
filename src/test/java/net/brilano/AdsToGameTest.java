package net.brilano;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.AdTestSupport;
import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.manager.AdConfigManager;
import com.velsavan.ad.manager.BasePlacementManager;
import com.velsavan.core.ZenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Ads to the game: an interstitial's open and close, and a banner's height, reach the game's JS. */
@RunWith(RobolectricTestRunner.class)
public class AdsToGameTest {
    @Test
    public void anInterstitialsOpenAndCloseReachTheGame() throws Exception {
        Game.start(null);
        // the listeners are added on the ad worker thread
        CountDownLatch registered = new CountDownLatch(1);
        // Handler tasks without a delay run in the order they were posted, so once this latch
        // trips, the listener registration queued before it has run.
        AdManager.getInstance().getAdWorkerHandler().post(registered::countDown);
        registered.await(10, TimeUnit.SECONDS);

        BasePlacementManager interstitial = (BasePlacementManager) AdManager.getInstance().getPlacementManagerByType("interstitial");
        interstitial.notifyAdOpened("level_end", "{\"level\":5}");
        // The extra JSON arrives inside a JS string literal with its inner quotes backslashed.
        Game.await("onZenAd3InterstitialOpened(\"level_end\", \"{\\\"level\\\":5}\")");
        interstitial.notifyAdClosed("level_end", "{\"level\":5}", true);
        // The closed call carries the boolean as the string "true".
        Game.await("onZenAd3InterstitialClosed(\"level_end\", \"{\\\"level\\\":5}\", \"true\")");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aServedBannerShowsAtItsAdSizeAndTheGameGetsItsHeightInDp() throws Exception {
        SolitaireJS game = Game.start(null);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the config path gets the banner config. Every other request the SDK makes
                // gets an empty JSON object.
                return new MockResponse().setBody(!request.getPath().endsWith("/api3/ad_config") ? "{}"
                        : "{\"tag\":\"" + AdConstant.AD_CONFIG_TAG + "\",\"version\":1,\"partners\":[{\"name\":\"admob\"}],"
                        + "\"banner\":{\"placements\":[{\"slot\":\"default\",\"maxCacheCount\":1,\"minCacheCount\":1,"
                        + "\"adunitGroup\":{\"main\":{\"adunits\":[{\"id\":\"admob_banner\",\"partner\":\"admob\",\"ecpm\":1}]}}}]}}");
            }
        });
        server.start();
        AdTestSupport.pointServerInfoAt(server);
        AdManager ads = AdManager.getInstance();
        // the start asked the maker's server for the config (unreachable here): it comes from here now
        ads.getAdWorkerHandler().post(() -> AdConfigManager.getInstance().init(game.getApplication()));
        // the host's part: the game is in front (the module keeps the process's first activity)
        ads.activity = game;
        ads.onForeground();

        ads.showBanner();
        AdTestSupport.idleWorker();
        // the ad timer (every 5 s) puts the loaded banner on screen
        AdTestSupport.advanceWorker(Duration.ofSeconds(5));
        Game.await("onZenAd3BannerAdHeightChanged(\"42\")");
        // Running the main looper lets the banner be measured and laid out before its height is
        // read.
        Game.idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner is taken as the last child of the content view, the one added most recently.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(AdView.class, banner.getClass());
        // Under xhdpi there are 2 px per dp, so the 42 dp told to the game is 84 px on screen.
        assertEquals(84, banner.getHeight());
    }
}
