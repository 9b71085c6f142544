/*
 * Tests AdManager end to end on the zendebug partner. Each test gets the manager from
 * AdTestSupport.boot and runs the ad worker with idleWorker or advanceWorker. It reads outcomes
 * from a RecordingListener, from tracked event counts via awaitEvent, and from BI request bodies.
 * A debug ad appears as a ZenCommonListActivity of trigger buttons; showDebugAd builds that screen
 * and clickButton presses its buttons to fire the ad callbacks. Some tests first reset cached ads
 * or the bidding clock before acting.
 */
package com.velsavan.ad;

import static com.velsavan.ad.AdTestSupport.advanceWorker;
import static com.velsavan.ad.AdTestSupport.awaitEvent;
import static com.velsavan.ad.AdTestSupport.boot;
import static com.velsavan.ad.AdTestSupport.clickButton;
import static com.velsavan.ad.AdTestSupport.idleWorker;
import static com.velsavan.ad.AdTestSupport.waitShowWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.velsavan.ad.manager.AdConfigManager;
import com.velsavan.ad.manager.BiddingManager;
import com.velsavan.ad.model.bo.AdBidResponse;
import com.velsavan.ad.model.bo.AdBidResponseCallback;
import com.velsavan.ad.model.bo.BidInstanceGroup;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.core.R;
import com.velsavan.core.ui.ZenCommonListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * instrumentedPackages gives this class its own sandbox: its first boot is a fresh start of the
 * SDK, whose own config load is the one tracked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.velsavan.ad.tracking")
public class AdManagerTest {

    /** Records the callbacks as "event slot params [completed]". */
    public static class RecordingListener implements AdBannerListener {
        /**
         * Copy-on-write, so callbacks added from another thread and reads from the test thread can
         * run at the same time.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onAdOpened(String slot, String params) {
            events.add("opened " + slot + " " + params);
        }

        @Override
        public void onAdClosed(String slot, String params, boolean completed) {
            events.add("closed " + slot + " " + params + " " + completed);
        }

        @Override
        public void onAdOpenFailed(String slot, String params) {
            events.add("failed " + slot + " " + params);
        }

        @Override
        public void onAdHeightChanged(int height) {
            events.add("height " + height);
        }
    }

    /** Shows a cached ad and returns the debug ad's screen (a list of buttons). */
    private ListView showDebugAd(AdManager adManager, String type, String params) throws Exception {
        waitShowWindow(adManager);
        // Any type other than interstitial shows a rewarded video.
        if ("interstitial".equals(type)) {
            adManager.showInterstitial("default", params);
        } else {
            adManager.showRewardedVideo("default", params);
        }
        idleWorker();
        // The show must have started the debug ad's list activity; the screen is then built from
        // that intent so its buttons exist.
        Intent intent = shadowOf(adManager.activity).getNextStartedActivity();
        assertEquals(ZenCommonListActivity.class.getName(), intent.getComponent().getClassName());
        ZenCommonListActivity screen = Robolectric.buildActivity(ZenCommonListActivity.class, intent).setup().get();
        idleWorker();
        return screen.findViewById(R.id.content_list);
    }

    @Test
    public void configIsLoadedAndZendebugPartnerInitialised() throws Exception {
        AdManager adManager = boot();

        assertEquals("zendebug", AdConfigManager.getInstance().getAdPartnerList().get(0).name);
        assertTrue(adManager.getPartnerManager().isPartnerIsReadyToUse("zendebug"));
        assertNotNull(adManager.getInterstitialManager().getPlacement("default"));
        // The config has one rewarded placement and no app open placement; the app-open tests
        // below rely on the latter.
        assertEquals(1, adManager.getRewardedVideoManager().getPlacementsArray().size());
        assertTrue(adManager.getAppOpenManager().getPlacementsArray().isEmpty());
        // awaitEvent gives the count of tracked ad_config_loaded events; any positive count
        // passes.
        assertTrue(awaitEvent("ad_config_loaded") > 0);
        assertTrue(biEvents("\"isValid\":true"));
    }

    private static boolean biEvents(String part) {
        // True if any recorded BI body contains the substring.
        return AdTestSupport.biEvents.stream().anyMatch(body -> body.contains(part));
    }

    @Test
    public void interstitialOpensTheDebugAdAndItsButtonsReachTheListener() throws Exception {
        AdManager adManager = boot();
        RecordingListener listener = new RecordingListener();
        adManager.addInterstitialListener(listener);
        // load now: another test may have shown the ad loaded at start
        adManager.getInterstitialManager().getPlacement("default").cacheWithoutLoadInterval();
        // Five seconds of worker time let the load finish before hasInterstitial is checked.
        advanceWorker(Duration.ofSeconds(5));
        assertTrue(adManager.hasInterstitial("default"));

        ListView buttons = showDebugAd(adManager, "interstitial", "level1");
        clickButton(buttons, "Trigger AdOpened");
        clickButton(buttons, "Trigger AdClosed");
        idleWorker();
        // An interstitial close reports completed false, and the params level1 reach both
        // callbacks unchanged.
        assertEquals(List.of("opened default level1", "closed default level1 false"), listener.events);

        // nothing cached: the show fails to the listener
        adManager.getInterstitialManager().clearCachedAds();
        assertFalse(adManager.hasInterstitial("default"));
        waitShowWindow(adManager);
        adManager.showInterstitial("default", "level2");
        idleWorker();
        // The failure is the third event, after the opened and closed lines above.
        assertEquals("failed default level2", listener.events.get(2));
        adManager.removeInterstitialListener(listener);
        idleWorker();
    }

    @Test
    public void rewardedVideoRewardsOncePerShowAndOnCloseAfterAutoRewardSeconds() throws Exception {
        AdManager adManager = boot();
        RecordingListener listener = new RecordingListener();
        adManager.addRewardedVideoListener(listener);
        idleWorker();

        // the better unit first: rewarded by its button, twice pressed, granted once
        ListView buttons = showDebugAd(adManager, "rewardedVideo", "coins");
        clickButton(buttons, "Trigger AdRewarded");
        // The second press is not counted: rewardedVideo_rewarded stays at 1.
        clickButton(buttons, "Trigger AdRewarded");
        clickButton(buttons, "Trigger AdClosed");
        idleWorker();
        assertEquals("closed default coins true", listener.events.get(0));
        assertEquals(1, awaitEvent("rewardedVideo_rewarded"));

        // then rv_auto (autoRewardAfterSeconds 1): closed after more than a second, without the button
        buttons = showDebugAd(adManager, "rewardedVideo", "gems");
        // 1.1 s of real time exceeds rv_auto's one-second threshold, so the close alone marks the
        // show completed.
        Thread.sleep(1100);
        clickButton(buttons, "Trigger AdClosed");
        idleWorker();
        // Index 1: the second show recorded only its close, since Trigger AdOpened was not
        // pressed.
        assertEquals("closed default gems true", listener.events.get(1));
        adManager.removeRewardedVideoListener(listener);
        idleWorker();
    }

    @Test
    public void bannerWithoutPlacementFailsAndAppOpenTimesOut() throws Exception {
        AdManager adManager = boot();
        RecordingListener listener = new RecordingListener();
        adManager.addBannerListener(listener);
        idleWorker();

        adManager.showBanner();
        idleWorker();
        assertTrue(adManager.isAdTypeEnabled("banner"));
        // No banner placement exists, so the show fails at once with slot default and null params,
        // while the banner type stays enabled.
        assertEquals(List.of("failed default null"), listener.events);
        adManager.hideBanner();
        adManager.removeBannerListener(listener);

        // no app open partner: the wait loop ends at the timeout, with nothing shown
        waitShowWindow(adManager);
        long shows = adManager.lastShowTime;
        // The timeout is in seconds: 0.3f is 300 ms, less than the 350 ms of real sleep below.
        adManager.showAppOpenWithTimeout("default", null, 0.3f);
        idleWorker();
        assertTrue(adManager.appOpenShowing);
        Thread.sleep(350);
        // This worker advance lets the wait loop pass its timeout, which clears appOpenShowing.
        advanceWorker(Duration.ofMillis(200));
        assertFalse(adManager.appOpenShowing);
        // An unchanged lastShowTime means no ad was displayed.
        assertEquals(shows, adManager.lastShowTime);
    }

    @Test
    public void anotherAdShownWhileATimedAppOpenWaitsEndsTheWait() throws Exception {
        AdManager adManager = boot();
        waitShowWindow(adManager);
        adManager.showAppOpenWithTimeout("default", null, 5f);
        idleWorker();
        assertTrue(adManager.appOpenShowing);

        // an interstitial is asked for meanwhile (none is cached, so its show fails to the game)
        adManager.getInterstitialManager().clearCachedAds();
        adManager.showInterstitial("default", "level");
        idleWorker();
        // The wait ends within this 200 ms advance, long before its 5 s timeout.
        advanceWorker(Duration.ofMillis(200));
        assertFalse(adManager.appOpenShowing);
    }

    @Test
    public void timedAppOpenCallsMadeBackToBackRunOneWait() throws Exception {
        AdManager adManager = boot();
        waitShowWindow(adManager);
        adManager.showAppOpenWithTimeout("default", null, 0.3f);
        adManager.showAppOpenWithTimeout("default", null, 5f);
        idleWorker();
        Thread.sleep(350);
        // the first wait times out; the second call was turned away, so no wait is left
        advanceWorker(Duration.ofMillis(200));
        advanceWorker(Duration.ofMillis(200));
        // Had the second call started its 5 s wait, appOpenShowing would still be true here, after
        // only about 750 ms (350 + 200 + 200).
        assertFalse(adManager.appOpenShowing);
    }

    /** A bidding interstitial whose bids the test answers; its loads are counted. */
    static class BiddingAd extends InterInstance {
        /**
         * The callback of the latest auction, answered by hand in the test.
         */
        AdBidResponseCallback bid;
        /**
         * Counts calls to cacheImpl, one per load of the winning bid.
         */
        int loads;

        BiddingAd(Adunit adunit) {
            super(adunit, null, null);
        }

        @Override
        public void bidWithResponseCallback(AdBidResponseCallback callback) {
            bid = callback;
        }

        @Override
        public boolean cacheImpl() {
            loads++;
            return true;
        }

        /**
         * No show is expected here; false reports a failed show.
         */
        @Override
        public boolean showImpl() {
            return false;
        }

        @Override
        public void releaseAd() {
        }
    }

    @Test
    public void aBidAuctionStartedBeforeTheLastOnesTimeoutKeepsItsResponses() throws Exception {
        AdManager adManager = boot();
        // the ad timer's bidding round has just run: only this test starts auctions
        BiddingManager.getInstance().lastBiddingTime = System.currentTimeMillis();
        Adunit adunit = new Adunit();
        adunit.id = "bid_1";
        adunit.partner = "zendebug";
        adunit.isBidding = true;
        BiddingAd ad = new BiddingAd(adunit);
        // A bid group on the default interstitial placement, with this ad as its only bidder.
        BidInstanceGroup group = new BidInstanceGroup(adManager.getInterstitialManager().getPlacement("default"), null);
        group.registerBidInstance(ad);

        // the first auction settles on its only response; the winner's load then fails
        group.cache();
        ad.bid.onResponse(new AdBidResponse(ad, true, 10));
        // The winning response triggers one load at once, before any worker time passes.
        assertEquals(1, ad.loads);
        advanceWorker(Duration.ofSeconds(5));
        // Clears the failed load's status so the ad can bid and load again.
        ad.resetAdStatus();

        // the next auction is answered after the first one's 10 s timeout
        group.cache();
        // The first auction began at about 0 s and the second at about 5 s. The answer at about 11
        // s is therefore past the first's 10 s timeout but only 6 s into the second auction, which
        // keeps it and loads the ad a second time.
        advanceWorker(Duration.ofSeconds(6));
        ad.bid.onResponse(new AdBidResponse(ad, true, 10));
        assertEquals(2, ad.loads);
    }
}
