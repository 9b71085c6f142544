package net.brilano;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.manager.BasePlacementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Ads to the game: an interstitial's open and close reach the game's JS. */
@RunWith(RobolectricTestRunner.class)
public class AdsToGameTest {
    @Test
    public void anInterstitialsOpenAndCloseReachTheGame() throws Exception {
        Game.start(null);
        // the listeners are added on the ad worker thread
        CountDownLatch registered = new CountDownLatch(1);
        AdManager.getInstance().getAdWorkerHandler().post(registered::countDown);
        registered.await(10, TimeUnit.SECONDS);

        BasePlacementManager interstitial = (BasePlacementManager) AdManager.getInstance().getPlacementManagerByType("interstitial");
        interstitial.notifyAdOpened("level_end", "{\"level\":5}");
        Game.await("onZenAd3InterstitialOpened(\"level_end\", \"{\\\"level\\\":5}\")");
        interstitial.notifyAdClosed("level_end", "{\"level\":5}", true);
        Game.await("onZenAd3InterstitialClosed(\"level_end\", \"{\\\"level\\\":5}\", \"true\")");
    }
}
