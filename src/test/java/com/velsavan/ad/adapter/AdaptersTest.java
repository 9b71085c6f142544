/*
 * Boots the ad SDK once against a MockWebServer that serves a generated ad config, then checks the
 * partner adapters through the SDK: that each TABLE partner registers and initialises, that each
 * STAND_INS partner shows interstitial and rewarded ads to the game's listeners, banner and
 * app-open display, AdColony's reward handling, the facebook adapter's failed show and consent
 * forwarding. config() assembles the JSON from placement(), adunit() and id(), and boot() writes
 * the local settings that switch every type and network slot on before starting the SDK. The
 * static server and booted flag are shared by all tests of the class, so only the first boot()
 * starts anything; later calls only hand the manager a fresh activity. idle() drains the worker
 * and main loopers between steps.
 */
package com.velsavan.ad.adapter;

import com.velsavan.ad.AdManagerTest.RecordingListener;
import com.velsavan.ad.common.AdConstant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.startup.InitializationProvider;


import com.adcolony.sdk.AdColonyReward;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.AdTestSupport;
import com.velsavan.ad.adapter.adcolony.rewardedvideo.AdColonyRVInstance;
import com.velsavan.ad.adapter.facebook.interstitial.FBInterInstance;
import com.velsavan.ad.adapter.facebook.rewardedvideo.FacebookRVInstance;
import com.velsavan.ad.manager.AdConfigManager;
import com.velsavan.ad.manager.AdPartnerManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.BannerInstance;
import com.velsavan.ad.model.bo.Placement;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenEvents;
import com.vungle.ads.VunglePrivacySettings;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The SDK boots once, with an ad config that lists every partner of the table and a slot of each
 * format per stand-in network. instrumentedPackages gives this class its own sandbox, so the SDK's
 * singletons boot with this config whatever other ad tests ran before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.velsavan.ad.adapter")
public class AdaptersTest {
    /**
     * Each of these partners gets its own interstitial and rewarded placement, with a slot named
     * after the partner; config(), boot()'s settings loop and the show test all iterate this
     * array, so a partner added here is configured, switched on and shown in one go.
     */
    static final String[] STAND_INS = {"adcolony", "admob", "inmobi", "mintegral", "smaato", "unity", "vungle"};
    /**
     * The registration test expects a runtime for each of these names, so it must match the
     * partners array written by config(); a partner listed there but not here goes unchecked.
     */
    static final String[] TABLE = {"adcolony", "admob", "googleAdManager", "fyber", "inmobi", "ironSource", "mintegral", "unity", "vungle", "smaato", "facebook"};
    /**
     * Set by the first boot() and kept for the class's other tests; booted stays true afterwards
     * so the SDK's singletons are never started a second time.
     */
    static MockWebServer server;
    static boolean booted;

    /**
     * Min and max cache count are both set to count, and all adunits go into one group called
     * main; placement("unity", 1, u) gives
     * {"slot":"unity","maxCacheCount":1,"minCacheCount":1,"adunitGroup":{"main":{"adunits":[u]}}}.
     */
    static String placement(String slot, int count, String... adunits) {
        return "{\"slot\":\"" + slot + "\",\"maxCacheCount\":" + count + ",\"minCacheCount\":" + count
                + ",\"adunitGroup\":{\"main\":{\"adunits\":[" + String.join(",", adunits) + "]}}}";
    }

    static String adunit(String partner, String id) {
        // Every unit gets ecpm 1 and a secondaryId of "placement_" plus its id, so adunit("unity",
        // "unity_inter") carries secondaryId "placement_unity_inter".
        return "{\"id\":\"" + id + "\",\"partner\":\"" + partner + "\",\"ecpm\":1,\"secondaryId\":\"placement_" + id + "\"}";
    }

    /** Ad unit ids of a format: AdColony's are its zones, InMobi's are numbers. */
    static String id(String partner, String format) {
        // These must match the zones listed in the adcolony partner entry of config(),
        // "zone_inter" and "zone_rv".
        if (partner.equals("adcolony")) return "zone_" + format;
        // Any format other than "inter" maps to 1002; the banner unit uses 1003 directly rather
        // than going through this method.
        if (partner.equals("inmobi")) return format.equals("inter") ? "1001" : "1002";
        // For example id("vungle", "rv") gives "vungle_rv".
        return partner + "_" + format;
    }

    static String config() {
        // Each partner's placement takes the partner's name as its slot, which is what lets the
        // show test address it with showInterstitial(partner, ...).
        List<String> inter = new ArrayList<>(), rv = new ArrayList<>();
        for (String partner : STAND_INS) {
            inter.add(placement(partner, 1, adunit(partner, id(partner, "inter"))));
            rv.add(placement(partner, 1, adunit(partner, id(partner, "rv"))));
        }
        // facebook is kept out of STAND_INS, so its slots exist but the show loop never shows
        // them; its failing show is checked in its own test.
        inter.add(placement("facebook", 1, adunit("facebook", "facebook_inter")));
        rv.add(placement("facebook", 1, adunit("facebook", "facebook_rv")));
        // fyber last: the real SDK may not call back offline, and the partners after it wait for it
        return "{\"tag\":\"" + AdConstant.AD_CONFIG_TAG + "\",\"version\":1,\"partners\":["
                + "{\"name\":\"admob\"},{\"name\":\"googleAdManager\"},"
                + "{\"name\":\"adcolony\",\"appId\":\"app_adcolony\",\"zones\":[\"zone_inter\",\"zone_rv\"]},"
                + "{\"name\":\"inmobi\",\"accountId\":\"account_inmobi\"},"
                + "{\"name\":\"ironSource\",\"appId\":\"app_ironsource\",\"adType\":[\"interstitial\",\"rewardedVideo\"]},"
                + "{\"name\":\"mintegral\",\"appId\":\"app_mintegral\",\"appKey\":\"key_mintegral\"},"
                + "{\"name\":\"unity\",\"appId\":\"app_unity\"},{\"name\":\"vungle\",\"appId\":\"app_vungle\"},"
                + "{\"name\":\"smaato\",\"appId\":\"app_smaato\"},{\"name\":\"facebook\"},{\"name\":\"fyber\",\"appId\":\"app_fyber\"}],"
                + "\"interstitial\":{\"placements\":[" + String.join(",", inter) + "]},"
                + "\"rewardedVideo\":{\"placements\":[" + String.join(",", rv) + "]},"
                + "\"banner\":{\"placements\":[" + placement("default", 4, adunit("admob", "admob_banner"),
                adunit("inmobi", "1003"), adunit("smaato", "smaato_banner"), adunit("unity", "unity_banner")) + "]},"
                + "\"appOpen\":{\"placements\":[" + placement("default", 1, adunit("admob", "admob_open")) + "]}}";
    }

    /**
     * Starts the SDK the way the game does, with every ad type and the networks' slots switched on
     * by an earlier run, and lets the partners initialise and the ads load.
     */
    static AdManager boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdManager adManager = AdManager.getInstance();
        // Only the first call in the class does the setup below; the SDK modules are singletons
        // and stay booted for the later tests.
        if (!booted) {
            server = new MockWebServer();
            String config = config();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every path other than the ad config, floors and BI posts included, gets an
                    // empty JSON object.
                    return new MockResponse().setBody(request.getPath().endsWith("/api3/ad_config") ? config : "{}");
                }
            });
            server.start();
            // Written before ZenApp.init so the SDK finds every ad type and every network slot
            // already switched on, as if by an earlier run.
            SharedPreferences.Editor prefs = app.getSharedPreferences("zad_local_setting", Context.MODE_PRIVATE).edit();
            for (String type : new String[]{"appOpen", "interstitial", "rewardedVideo", "banner"}) {
                prefs.putBoolean(type, true);
            }
            for (String partner : STAND_INS) {
                // Keys are the ad type and partner joined by an underscore, e.g.
                // "interstitial_unity" and "rewardedVideo_unity".
                prefs.putBoolean("interstitial_" + partner, true).putBoolean("rewardedVideo_" + partner, true);
            }
            prefs.putBoolean("interstitial_facebook", true).putBoolean("rewardedVideo_facebook", true);
            // commit() rather than apply() writes synchronously, so the values are stored before
            // init reads them.
            prefs.commit();
            // the host's part: Robolectric starts no provider of the manifest
            Robolectric.setupContentProvider(InitializationProvider.class);
            ZenApp.INSTANCE.init(app, false, modules -> { });
            // Repointed right after init so the SDK's requests go to this local server instead of
            // its default servers.
            AdTestSupport.pointServerInfoAt(server);
            idle();
            AdConfigManager.getInstance().init(app);
            ZenApp.INSTANCE.initOnMainActivityCreated(Robolectric.buildActivity(Activity.class).setup().get());
            idle();
            // app open has a placement: the other types start 10 s later, then the ad timer
            shadowOf(ZenApp.INSTANCE.getSDKLooper()).idleFor(Duration.ofSeconds(16));
            idle();
            booted = true;
        }
        // Every call, booting or not, gives the manager a newly set-up activity to open ads from,
        // since the previous test's activity is gone.
        adManager.activity = Robolectric.buildActivity(Activity.class).setup().get();
        return adManager;
    }

    /** Runs what is queued on the SDK worker thread and on the main thread until both are idle. */
    static void idle() {
        // Five rounds because work on one looper may post more to the other; a chain longer than
        // five hops between them would still be left queued.
        for (int i = 0; i < 5; i++) {
            shadowOf(ZenApp.INSTANCE.getSDKLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void everyTablePartnerIsRegisteredWithItsSdkVersionAndInitialisesThroughItsSdk() throws Exception {
        AdPartnerManager partners = boot().getPartnerManager();

        for (String name : TABLE) {
            PartnerInstance partner = partners.getPartnerRuntime(name);
            assertNotNull(name, partner);
            assertEquals(name, partner.getPartnerName());
            assertNotNull(name, partner.getSDKVersion());
            // fyber and facebook are only required to register: fyber's SDK may never call back
            // offline, and facebook's init is expected to fail, as its own test checks.
            if (!name.equals("fyber") && !name.equals("facebook")) {
                assertTrue(name + " initialised", partners.isPartnerIsReadyToUse(name));
            }
        }
        // the manifest carries the flag that googleAdManager asks for
        assertNull(AdManager.getInstance().validateModule().getDetail("Please add this to manifest.xml"));
    }

    @Test
    public void standInNetworksShowInterstitialRewardedBannerAndAppOpenToTheGame() throws Exception {
        AdManager adManager = boot();
        // Each listener records strings such as "opened <slot> <scene>", so the whole sequence of
        // callbacks can be compared at once.
        RecordingListener inter = new RecordingListener(), rv = new RecordingListener(),
                banner = new RecordingListener(), appOpen = new RecordingListener();
        adManager.addInterstitialListener(inter).addRewardedVideoListener(rv)
                .addBannerListener(banner).addAppOpenListener(appOpen);
        idle();

        List<String> expectedInter = new ArrayList<>(), expectedRv = new ArrayList<>();
        for (String partner : STAND_INS) {
            assertTrue(partner, adManager.hasInterstitial(partner));
            adManager.lastShowTime = 0; // shows are refused within 2 s of the last one
            adManager.showInterstitial(partner, "level");
            idle();
            // Events come in opened/closed pairs in STAND_INS order; the interstitial's close ends
            // in false where the rewarded one below ends in true.
            expectedInter.add("opened " + partner + " level");
            expectedInter.add("closed " + partner + " level false");

            assertTrue(partner, adManager.hasRewardedVideo(partner));
            adManager.lastShowTime = 0;
            adManager.showRewardedVideo(partner, "coins");
            idle();
            expectedRv.add("opened " + partner + " coins");
            expectedRv.add("closed " + partner + " coins true");
        }
        // Comparing whole lists also checks the order and that no extra callback, such as a
        // failure, was recorded.
        assertEquals(expectedInter, inter.events);
        assertEquals(expectedRv, rv.events);

        // Banners load at once, not queued for their partner: those whose SDK was not initialised
        // yet at the first round load now.
        Placement bannerPlacement = adManager.getBannerManager().getPlacement();
        bannerPlacement.cacheWithoutLoadInterval();
        idle();
        // A TreeSet collapses several cached instances of one partner and makes the comparison
        // independent of cache order.
        Set<String> banners = new TreeSet<>();
        for (AdInstance instance : bannerPlacement.getAdInstanceArray()) {
            banners.add(instance.adunit.partner);
        }
        assertEquals(Set.of("admob", "inmobi", "smaato", "unity"), banners);
        adManager.showBanner();
        idle();
        // Only the first banner event is checked; its scene is null because showBanner was given
        // none.
        assertEquals("opened default null", banner.events.get(0));

        assertTrue(adManager.hasAppOpen("default"));
        // Reset as for the other shows so the 2 s window after the last rewarded show does not
        // refuse this one.
        adManager.lastShowTime = 0;
        adManager.showAppOpen("default", "launch");
        idle();
        assertEquals(List.of("opened default launch", "closed default launch false"), appOpen.events);
    }

    @Test
    public void aBannerShownAgainForAnotherActivityMovesToThatActivity() throws Exception {
        Placement placement = boot().getBannerManager().getPlacement();
        placement.cacheWithoutLoadInterval();
        idle();
        // Takes whichever banner instance the placement cached first; the test holds for any of
        // the four partners.
        BannerInstance banner = (BannerInstance) placement.getAdInstanceArray()[0];
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        banner.setActivity(first);
        assertTrue(banner.show("default", null, first));
        idle();
        // The same instance is shown again, now for the second activity, after having been
        // attached to the first.
        banner.setActivity(second);
        assertTrue(banner.show("default", null, second));
        idle();
        // The banner view's parent must be the second activity's content view, so showing again
        // moved it rather than leaving it in the first.
        assertSame(second.findViewById(android.R.id.content), banner.getBanner().getParent());
    }

    @Test
    public void adColonyGrantsNoRewardForAVideoNotWatchedToItsEnd() throws Exception {
        boot();
        Adunit adunit = new Adunit();
        adunit.id = "zone_skipped";
        adunit.partner = "adcolony";
        // A listener that answers every call with null, so whatever the instance reports back to
        // it goes nowhere.
        AdInstanceListener none = (AdInstanceListener) Proxy.newProxyInstance(AdInstanceListener.class.getClassLoader(),
                new Class<?>[]{AdInstanceListener.class}, (proxy, method, args) -> null);
        // The instance is never loaded or shown; the reward is delivered through the static
        // listener returned by getRewardListener(), shared by AdColony rewarded instances.
        AdColonyRVInstance rv = new AdColonyRVInstance(adunit, none, null);
        // the SDK makes its rewards itself: an unsuccessful one for a video skipped or closed early
        Constructor<AdColonyReward> reward = AdColonyReward.class.getDeclaredConstructor(String.class, boolean.class);
        // The constructor is not public, so reflection is needed to build a reward as the SDK
        // would.
        reward.setAccessible(true);

        // A reward for the same zone id with its success flag false, as for a video skipped or
        // closed early.
        AdColonyRVInstance.getRewardListener().onReward(reward.newInstance("zone_skipped", false));
        idle();
        assertFalse(rv.isRewarded());
    }

    @Test
    public void facebookInitialisesAudienceNetworkCreatesItsAdsAndAShowFailsAsItsInitDid() throws Exception {
        AdManager adManager = boot();
        // Audience Network's init loads its code from a dex on a thread of its own: here it fails
        for (int i = 0; i < 50 && !DynamicLoaderFactory.isFallbackMode(); i++) {
            Thread.sleep(100);
        }
        assertTrue(DynamicLoaderFactory.isFallbackMode());
        // The adapters still create and queue their interstitial and rewarded instances even
        // though the network's code failed to load.
        assertTrue(adManager.getInterstitialManager().cacheQueue.stream().anyMatch(ad -> ad instanceof FBInterInstance));
        assertTrue(adManager.getRewardedVideoManager().cacheQueue.stream().anyMatch(ad -> ad instanceof FacebookRVInstance));

        RecordingListener rv = new RecordingListener();
        adManager.addRewardedVideoListener(rv);
        idle();
        adManager.lastShowTime = 0;
        adManager.showRewardedVideo("facebook", "coins");
        idle();
        // The listener gets only a failure, with no opened or closed event, for the facebook
        // slot's show.
        assertEquals(List.of("failed facebook coins"), rv.events);
    }

    @Test
    public void acceptedConsentReachesEachNetworksPrivacySettings() throws Exception {
        boot();
        // Cleared so only messages written in reaction to the two consent events below are
        // matched.
        ShadowLog.clear();

        // The same acceptance is posted twice, once for gdpr and once for ccpa, since networks
        // read different regimes.
        EventBus.getDefault().post(new ZenEvents.UserConsentAccepted("https://privacy", 1, "gdpr"));
        EventBus.getDefault().post(new ZenEvents.UserConsentAccepted("https://privacy", 1, "ccpa"));
        idle();

        assertEquals("opted_in", VunglePrivacySettings.getGDPRStatus());
        assertEquals(Boolean.TRUE, InneractiveAdManager.getGdprConsent());
        assertTrue(logged("AdColony", "app options: GDPR required true, consent 1"));
        assertTrue(logged("Mintegral", "consent status 1"));
        assertTrue(logged("Mintegral", "do not track false"));
        assertTrue(logged("Vungle", "CCPA status true"));
    }

    /**
     * Matches the whole message under the tag exactly, not a substring.
     */
    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
