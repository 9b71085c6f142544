/*
 * Coordinates the app's ad module. It builds one placement manager per ad type (app open,
 * interstitial, rewarded video, banner), keeps them in a string-keyed map, and routes listener,
 * enable, show and query calls to them. Setup runs in two steps: application creation registers
 * lifecycle observers and creates the managers, then the first activity initialises partners and
 * managers and starts a repeating cache timer. Most mutating calls are posted to one worker
 * handler, so they run in submission order after setup, while has/is/get queries read state
 * directly on the caller's thread. Process foreground and background events toggle an active flag
 * that drives the timer and banner refresh, and a shared last-show timestamp throttles
 * interstitial, rewarded and app open shows to one per two seconds.
 */
package com.velsavan.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.safedk.android.utils.Logger;
import com.velsavan.ad.manager.AdBannerManager;
import com.velsavan.ad.manager.AdCacheLimitation;
import com.velsavan.ad.manager.AdConfigManager;
import com.velsavan.ad.manager.AdInterstitialManager;
import com.velsavan.ad.manager.AdPartnerManager;
import com.velsavan.ad.manager.AdRewardedVideoManager;
import com.velsavan.ad.manager.AdTypeManager;
import com.velsavan.ad.manager.AppOpenPlacementManager;
import com.velsavan.ad.manager.BiddingManager;
import com.velsavan.ad.partner.AdInstanceCreator;
import com.velsavan.ad.tracking.TKProviderAdsHTTP;
import com.velsavan.ad.tracking.trackers.AdTracker;
import com.velsavan.ad.ui.BlockPartnerActivity;
import com.velsavan.ad.ui.ZenAdDebugActivity;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenModuleValidationResult;
import com.velsavan.core.ZenRuntimeProperties;
import com.velsavan.core.modules.SDKModule;
import com.velsavan.core.storage.SharedPreferencesProvider;
import com.velsavan.crosspromote.CrossPromoteManager;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.model.bo.TKProvider;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Obtained through getInstance as the module registered for its type. The constructor only
 * captures the worker handler and picks a storage provider, so the type managers stay null until
 * the runnable posted by initOnApplicationCreated has run.
 */
@SuppressWarnings("unused")
public class AdManager extends SDKModule implements LifecycleObserver {

    private static final String TAG = "tortanix: AdManager ->";

    /**
     * Opened inside the init runnable, so it is null before that runnable runs; it is handed to
     * the banner manager when that manager is constructed.
     */
    public SharedPreferences localPreferences;

    /**
     * Holds the Application passed to initOnApplicationCreated; getContext prefers it over the
     * activity field.
     */
    public Application context;
    /**
     * Holds only the first activity passed to initOnActivityCreated and is never replaced
     * afterwards, so the banner overloads without an activity always use that first one.
     */
    public Activity activity;

    /**
     * Set true as the last step of the init runnable, after managers and tracking providers are
     * registered; show and enable calls log and stop while it is false.
     */
    public boolean initialized = false;
    /**
     * Written on the worker handler by the process ON_START and ON_STOP callbacks; the ad timer
     * loop and the app open retry loop end once they read false.
     */
    public boolean appActive = false;

    @SuppressWarnings({"BooleanVariableAlwaysNegated", "FieldCanBeLocal"})
    public boolean appOpenShowing = false;
    /**
     * Wall-clock milliseconds of the last accepted show, 0 until the first one; isShowTooFrequent
     * measures the 2000 ms gap against it.
     */
    public long lastShowTime = 0;
    /**
     * Period between passes of the cache timer loop in startAdTimer, in milliseconds.
     */
    public final int timeoutMillis = 5000;
    /**
     * Makes only the first ad_timer_start event of the process carry result=true; later start
     * events are sent without that property.
     */
    public boolean timerStartReported = false;
    @SuppressWarnings("FieldCanBeLocal")
    public boolean timerRunning = false;

    /**
     * Registered for activity callbacks in initOnApplicationCreated; it supplies the activity used
     * by getCurrentActivity and getTopActivity.
     */
    public final ActivityLifecycleTracker activityTracker = new ActivityLifecycleTracker();

    /**
     * Default provider; setupStorageProvider replaces it in the constructor when the alternative
     * provider class can be loaded.
     */
    public SharedPreferencesProvider storageProvider = new SharedPreferencesProvider();
    /**
     * The four type managers stay null until the init runnable creates them. Each is also stored
     * in placementManagers, which is why some methods null-check the field and others look up the
     * map.
     */
    public AppOpenPlacementManager appOpenManager = null;
    public AdInterstitialManager interstitialManager = null;
    public AdRewardedVideoManager rewardedVideoManager = null;
    public AdBannerManager bannerManager = null;
    public final AdPartnerManager partnerManager = new AdPartnerManager();
    /**
     * Keys are "appOpen", "interstitial", "rewardedVideo" and "banner". The map is concurrent
     * because queries such as hasAd read it from caller threads while the worker thread fills it.
     */
    public final Map<String, AdTypeManager> placementManagers = new ConcurrentHashMap<>();

    /**
     * Handler on the SDK looper that drives the current timed app open attempt; it is set to null
     * when a timed attempt ends with a show or a timeout.
     */
    public Handler appOpenHandler = null;
    /**
     * All queued work in this class goes through this handler, so tasks run one at a time in the
     * order posted; the init runnable therefore runs before any listener, enable or show task
     * posted after it.
     */
    public final Handler workerHandler;


    /**
     * Returns the module registered for the ZENAd type, creating it through SDKModule when needed,
     * so every caller shares one instance.
     */
    public static AdManager getInstance(){
        return SDKModule.getOrCreateModuleByType(ModuleType.ZENAd,AdManager.class);
    }

    public AdManager(){
        workerHandler = ZenApp.INSTANCE.getSDKHandler();
        setupStorageProvider();
    }

    /**
     * The lookup happens on the worker thread, so the call returns at once. When the type has no
     * manager yet, the failure is only logged and the listener is dropped. Returns this so calls
     * can be chained.
     */
    public AdManager addAdListener(String type, AdListener listener) {
        workerHandler.post(() -> {
            AdTypeManager manager = placementManagers.get(type);
            if (manager == null) {
                LogTool.e(TAG, "Add ad listener failed, " + type + "Manager is null, " +
                        "should call init first.");
                return;
            }
            manager.addAdListener(listener);
        });
        return this;
    }

    public AdManager addAppOpenListener(AdListener listener) {
        return addAdListener("appOpen", listener);
    }

    /**
     * An AdBannerListener is passed where an AdListener is expected, so banner listeners go
     * through the same generic path under the "banner" key.
     */
    public AdManager addBannerListener(AdBannerListener listener) {
        return addAdListener("banner", listener);
    }

    public AdManager addInterstitialListener(AdListener listener) {
        return addAdListener("interstitial", listener);
    }

    public AdManager addRewardedVideoListener(AdListener listener) {
        return addAdListener("rewardedVideo", listener);
    }

    /**
     * Mirrors addAdListener: the removal is queued on the worker handler, and it is logged and
     * skipped when the type has no manager.
     */
    public AdManager removeAdListener(String type, AdListener listener) {
        workerHandler.post(() -> {
            AdTypeManager manager = placementManagers.get(type);
            if (manager == null) {
                LogTool.e(TAG, "Remove ad listener failed, " + type + "Manager is null, " +
                        "should call init first.");
                return;
            }
            manager.removeAdListener(listener);
        });
        return this;
    }

    public AdManager removeAppOpenListener(AdListener listener) {
        return removeAdListener("appOpen", listener);
    }

    public AdManager removeBannerListener(AdBannerListener listener) {
        return removeAdListener("banner", listener);
    }

    public AdManager removeInterstitialListener(AdListener listener) {
        return removeAdListener("interstitial", listener);
    }

    public AdManager removeRewardedVideoListener(AdListener listener) {
        return removeAdListener("rewardedVideo", listener);
    }

    /**
     * Banner is checked through the field. After init that field is the same object as the
     * "banner" map entry, so both paths agree. Unknown types and calls made before init return
     * false.
     */
    public boolean isAdTypeInitialized(String type) {
        if ("banner".equals(type)) {
            return bannerManager != null && bannerManager.isInitialized();
        }
        AdTypeManager baseManager = placementManagers.get(type);
        return baseManager != null && baseManager.isInitialized();
    }

    /**
     * Only names present in the predefined table are created, by reflection; unknown names are
     * skipped without a log. A failing class load, instantiation or cast prints a stack trace and
     * moves on to the next name. For example, ["adsHTTP", "foo"] registers one provider and
     * ignores "foo".
     */
    public void registerTrackingProviders(List<String> providerNames) {
        // predefined familiar tracking providers, especially for which located in the same aar.
        Map<String, String> predefinedProviders = new HashMap<>();
        predefinedProviders.put("adsHTTP","com.velsavan.ad.tracking.TKProviderAdsHTTP");

        for(String p : providerNames) {
            if (!predefinedProviders.containsKey(p)) {
                continue;
            }
            String clzName = predefinedProviders.get(p);
            try {
                Class clz = Class.forName(clzName);
                TKProvider provider = (TKProvider)clz.newInstance();
                TKManager.getInstance().registerProvider(provider);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Precondition: all four managers must already exist, so the init runnable has to have run.
     * App open initialises with no delay. If its init reports success and it has enabled
     * placements, interstitial and rewarded video are initialised with a 10000 ms delay, otherwise
     * 0; banner always gets 0. The returned delay lets the caller hold back the cache timer by the
     * same amount.
     */
    public final long initAdManagers(AdConfigManager configManager) {
        long delay = 0;
        if (appOpenManager.init(configManager, 0)) {
            if (!appOpenManager.isEmpty() && appOpenManager.isEnabled()) {
                 delay = 10000; // delay the other ad types' init by 10s while app open ads are available.
            }
        };
        interstitialManager.init(configManager, delay);
        rewardedVideoManager.init(configManager, delay);
        bannerManager.init(configManager, 0);
        return delay;
    }

    public Handler getAdWorkerHandler() {
        return workerHandler;
    }

    /**
     * Returns true when less than 2000 ms have passed since lastShowTime. A lastShowTime later
     * than now, as after the clock is set back, is first reset to 0 so it cannot block shows.
     * Example: last show at 100000 and now 101500 gives 1500, so too frequent; at 102000 the gap
     * is 2000 and the show is allowed. With lastShowTime 0 the gap is huge, so the result is
     * false.
     */
    public final boolean isShowTooFrequent() {
        // Ad showing operation should not be frequent than 2s.
        if (lastShowTime > Calendar.getInstance().getTimeInMillis()) lastShowTime = 0;
        return Calendar.getInstance().getTimeInMillis() - lastShowTime < 2000;
    }

    // Set ad type state
    public void setAdTypeEnabled(String adType, boolean enable) {
        workerHandler.post(() -> {
            if (!initialized) {
                LogTool.e(TAG, "setAdTypeEnabled failed, should call init first.");
                return;
            }
            if (adType == null) {
                LogTool.e(TAG, "setAdTypeEnabled failed, invalid input adType.");
                return;
            }

            AdTypeManager baseManager = placementManagers.get(adType);
            if (baseManager == null) {
                LogTool.e(TAG, "setAdTypeEnabled failed, can not find adType manager for " + adType);
                return;
            }

            // Every enable call runs partner setup and initAdManagers again for all four types,
            // not only for adType, even when the type is already enabled. Disabling only clears
            // the flag on the one manager.
            if (enable) {
                partnerManager.initManager(ZenApp.INSTANCE.getApplication());
                // initManager returns early once partners are registered, so they are initialised
                // here (initPartners runs once).
                partnerManager.initPartners(ZenApp.INSTANCE.getApplication(), AdConfigManager.getInstance());
                initAdManagers(AdConfigManager.getInstance());
                LogTool.d(TAG, "setAdTypeEnabled: %s %s, initManager", adType, Boolean.toString(enable));
            }

            baseManager.setEnabled(enable);
        });
    }

    /**
     * Queued on the worker. It starts app open caching and banner auto-refresh only for types that
     * are enabled, then starts a timer loop. onForeground calls it each time the app comes to the
     * foreground.
     */
    public void startAdOperation() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (appOpenManager != null && appOpenManager.isEnabled()) {
                    appOpenManager.cache();
                }
                if (bannerManager != null && bannerManager.isEnabled()) {
                    bannerManager.startAutoRefresh();
                }
                startAdTimer();
            }
        });
    }

    /**
     * Each call creates a new Handler and a self-rescheduling runnable that repeats while
     * appActive is true. A pass that reads appActive false ends that loop and, if the timer was
     * marked running, sends one ad_timer_stopped event. Otherwise each pass asks every existing
     * manager to top up its cache and the bidding manager to cache bid groups.
     */
    public void startAdTimer() {
        Handler handler = new Handler(ZenApp.INSTANCE.getSDKLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!appActive) {
                    if (timerRunning) {
                        timerRunning = false;
                        AdTracker tracker = new AdTracker("ad_timer_stopped");
                        tracker.send();
                    }
                    LogTool.e(TAG, "Timer is stopped.");
                    return;
                }

                if (!timerRunning) {
                    timerRunning = true;
                    AdTracker tracker = new AdTracker("ad_timer_start");
                    if (!timerStartReported) {
                        timerStartReported = true;
                        tracker.addProperty("result", true);
                    }
                    tracker.send();
                }

                if (appOpenManager != null)  {
                    appOpenManager.checkCacheWithTimer();
                }
                if (interstitialManager != null) {
                    interstitialManager.checkCacheWithTimer();
                }
                if (rewardedVideoManager != null) {
                    rewardedVideoManager.checkCacheWithTimer();
                }
                if (bannerManager != null)  {
                    bannerManager.cache();
                }

                BiddingManager.getInstance().cacheBidGroups();
                // Re-posting only after this pass's work is done means passes of one loop never
                // overlap; the next pass starts 5000 ms after this one finishes.
                handler.postDelayed(this, timeoutMillis);
            }
        });

    }

    /**
     * This is the process-level ON_START from ProcessLifecycleOwner, so it fires when the app as a
     * whole comes to the foreground, not once per activity. appActive is set on the worker before
     * startAdOperation queues its own task, so the timer it starts sees the app as active.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        LogTool.i(TAG, "AdManager received application onForeground, startAdOperation");
        workerHandler.post(() -> {
            appActive = true;
            startAdOperation();
        });
    }

    /**
     * Process ON_STOP. Clearing appActive ends the timer loop at its next pass and ends any
     * waiting app open attempt; banner auto-refresh is stopped here directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        LogTool.i(TAG, "AdManager received application onBackground, stopAdOperation");
        workerHandler.post(() -> {
            appActive = false;
            if (bannerManager != null && bannerManager.isEnabled()) {
                bannerManager.stopAutoRefresh();
            }
        });
    }

    public AdPartnerManager getPartnerManager() {
        return partnerManager;
    }

    @Override
    public boolean isReady() {
        return this.initialized && this.context != null;
    }

    /**
     * Prefers the Application, falls back to the first activity, and returns null if neither init
     * method has run.
     */
    public Context getContext() {
        if (this.context != null) {
            return this.context;
        } else if (this.activity != null) {
            return this.activity;
        }
        return null;
    }

    public static boolean isProduction() {
        return ZenApp.INSTANCE.isProduction();
    }

    public AdTypeManager getPlacementManagerByType(String adType) {
        return placementManagers.get(adType);
    }

    public Activity getCurrentActivity() {
        // Uses the tracker's current activity, and falls back to the first activity stored at init
        // when the tracker reports none.
        return activityTracker.getCurrentActivity() == null ? activity : activityTracker.getCurrentActivity();
    }

    public void setAppOpenEnabled(String slot, boolean enabled) {
        setSlotEnabled("appOpen", slot, enabled);
    }

    public boolean isAppOpenEnabled(String slot) {
        return isSlotEnabled("appOpen", slot);
    }

    public void setInterstitialEnabled(String slot, boolean enabled) {
        setSlotEnabled("interstitial", slot, enabled);
    }

    public boolean isInterstitialEnabled(String slot) {
        return isSlotEnabled("interstitial", slot);
    }

    public void setRewardedVideoEnabled(String slot, boolean enabled) {
        setSlotEnabled("rewardedVideo", slot, enabled);
    }

    public boolean isRewardedVideoEnabled(String slot) {
        return isSlotEnabled("rewardedVideo", slot);
    }

    /**
     * Queued on the worker; an unknown type, or a call made before init, is logged and ignored.
     */
    public void setSlotEnabled(String type, String slot, boolean enable) {
        workerHandler.post(() -> {
            AdTypeManager manager = placementManagers.get(type);
            if (manager == null) {
                LogTool.e(TAG, "Set ad enabled failed " + type + " : " + slot + ", " +
                        "no valid manager exist, should call init first.");
                return;
            }
            manager.setPlacementEnabled(slot, enable);
        });
    }

    /**
     * Runs synchronously on the caller's thread. It returns false both for a disabled slot and
     * when the type has no manager yet, so the two cases look the same.
     */
    public boolean isSlotEnabled(String type, String slot) {
        AdTypeManager manager = placementManagers.get(type);
        if (manager == null) {
            LogTool.e(TAG, "Check ad enabled failed " + type + " : " + slot + ", " +
                    "no valid manager exist, should call init first.");
            return false;
        }
        return manager.isPlacementEnabled(slot);
    }

    /**
     * Called from the constructor. It tries to create the named alternative
     * SharedPreferencesProvider subclass by reflection. If the class is missing or cannot be
     * instantiated, the default provider from the field initialiser stays in place and only a
     * debug line is logged.
     */
    public final void setupStorageProvider() {

        try {
            String providerClassName = "com.velsavan.core.storage.SharedPreferencesProviderMMKV";
            Class<?> providerClass = Class.forName(providerClassName);
            storageProvider = (SharedPreferencesProvider) providerClass.newInstance();

            LogTool.i(TAG, "setupStorageProvider ");
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            String providerClassName = "com.velsavan.core.storage.SharedPreferencesProviderMMKV";
            LogTool.d(TAG, "setupStorageProvider, create class instance failed: %s, use standard storage.", providerClassName);
        }

    }

    public SharedPreferences getSharedPreferences(String name) {
        // Uses whichever provider setupStorageProvider settled on, with the ZenApp application
        // rather than the context field.
        return storageProvider.getPreferences(name, ZenApp.INSTANCE.getApplication());
    }

    // Init ZenAdSDK
    @Override
    public void initOnApplicationCreated(Application application) {

        // Lifecycle registration happens synchronously on the caller's thread; everything after it
        // is queued on the worker handler.
        super.initOnApplicationCreated(application);

        this.context = application;

        // Registered before the first activity is expected, so the tracker can follow activities
        // from the start.
        application.registerActivityLifecycleCallbacks(activityTracker);

        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        lifecycleOwner.getLifecycle().addObserver(AdManager.this);

        workerHandler.post(() -> {
            LogTool.i(TAG,
                    "Init ZenAd... Version : " + ZenApp.getSdkVersion() + ", osVersion: " + Build.VERSION.SDK_INT +
                            ", device: " + Build.DEVICE + ", isProduction : " + isProduction() +
                            ", advertisingId : " + TKManager.getInstance().getAdvertisingId() +
                            ", isLimitedAdTrackingEnabled: " + TKManager.getInstance().getIsLimitAdTrackingEnabled() +
                            ", in channel: " + getChannel());

            // Opened before the managers because the banner manager below is constructed with
            // these preferences.
            localPreferences = application.getSharedPreferences("zad_local_setting", Context.MODE_PRIVATE);

            // Create ad partner instance creator
            AdInstanceCreator.setInstanceCreator(partnerManager);
            LogTool.d(TAG, "Ad Config manager init...");
            // The config is initialised before the managers are created and before its tracking
            // provider list is read below.
            AdConfigManager.getInstance().init(application);
            LogTool.d(TAG, "create ad type managers...");
            appOpenManager = new AppOpenPlacementManager(application);
            interstitialManager = new AdInterstitialManager(application);
            rewardedVideoManager = new AdRewardedVideoManager(application);
            bannerManager = new AdBannerManager(localPreferences);

            // Register Ad types
            placementManagers.put("appOpen", appOpenManager);
            placementManagers.put("interstitial", interstitialManager);
            placementManagers.put("rewardedVideo", rewardedVideoManager);
            placementManagers.put("banner", bannerManager);

            LogTool.d(TAG, "Ad managers all registered.");

            registerTrackingProviders(AdConfigManager.getInstance().getTrackingProviders());

            TKManager tkManager = TKManager.getInstance();
            // The HTTP ad provider is registered here in every case, in addition to any providers
            // named in the config list. Pending ad tracker events are flushed only after providers
            // exist.
            tkManager.registerProvider(new TKProviderAdsHTTP());
            AdTracker.sendPending();

            LogTool.d(TAG, "Register all ad partners...");

            // Set last, so worker tasks gated on it see a fully built set of managers.
            initialized = true;

            LogTool.i(TAG, "AdManager init done.");
        });
    }

    // Init ZenAdSDK on MainActivityCreated
    @Override
    public void initOnActivityCreated(Activity activity) {

        // Synchronized so two concurrent calls cannot both store an activity. Only the first
        // caller continues; later calls return before doing any work.
        synchronized (this) {
            if (this.activity != null) {
                LogTool.d(TAG, "initOnActivityCreated, skip for it has already been called before.");
                return;
            }
            this.activity = activity;
        }
        // The web cross-promotion is shown from this first activity; its page starts loading now.
        CrossPromoteManager.getInstance().init(activity);

        workerHandler.post(() -> {
            LogTool.d(TAG, "initOnMainActivityCreated: %s", activity);
            long completeTime;
            long startTime = System.currentTimeMillis();
            // Uses the Application stored by initOnApplicationCreated. Ad managers are initialised
            // only when at least one ad type is already enabled. The timer start is delayed by the
            // returned value: 10000 ms when enabled app open ads are configured, otherwise 0.
            partnerManager.initManager(context);
            long _delay = 0;
            if (isAdEnabled()) {
                _delay = initAdManagers(AdConfigManager.getInstance());
            }
            // Start ad timer after the ad type managers have been initialized.
            workerHandler.postDelayed(this::startAdTimer, _delay);

            completeTime = System.currentTimeMillis() - startTime;
            LogTool.i(TAG, "AdManager init succeed in channel: %s isProduction: %s time used: %d ms",
                    getChannel(), String.valueOf(isProduction()), completeTime);
        });
    }

    /**
     * True if any of the four types has an enabled manager; before init every lookup misses, so it
     * returns false.
     */
    public boolean isAdEnabled() {
        String[] adTypes = {"banner", "appOpen", "interstitial", "rewardedVideo"};
        for (String adType : adTypes) {
            if (isAdTypeEnabled(adType)) {
                return true;
            }
        }
        return false;
    }

    // Show debug information view
    @Override
    public void showDebugView(Activity activity) {
        // Hops through the worker queue and then to the UI thread, because the activity has to be
        // started from the main thread. No init check is made here.
        workerHandler.post(() -> activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, ZenAdDebugActivity.class);
            startActivityWithLog(activity, intent);
        }));
    }

    // Show partner blocking view
    public void showBlockPartner(Activity activity) {
        // Checked on the caller's thread rather than queued; the activity is started on the UI
        // thread.
        if (!initialized || activity == null) {
            LogTool.e(TAG, "showBlockPartner failed, should call init first");
            return;
        }

        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, BlockPartnerActivity.class);
            startActivityWithLog(activity, intent);
        });
    }

    // Show Banner Ad.
    public void showBanner() {
        // Uses size 0 and the first activity stored at init, not the current top activity.
        showBanner(0, getActivity());
    }

    // Show Banner Ad.
    public void showBanner(int adsSize) {
        showBanner(adsSize, getActivity());
    }

    // Hide Banner Ad.
    public void hideBanner() {
        // Queued, so it runs after any earlier show task; before init it only logs.
        workerHandler.post(() -> {
            if (initialized && bannerManager != null) {
                bannerManager.hideBanner();
                LogTool.d(TAG, "hideBanner");
                return;
            }
            LogTool.e(TAG, "hideBanner failed, should call init first");
        });
    }

    /**
     * All checks run on the worker thread, so failures reach the caller only through tracker
     * events, logs or the manager's show-failed notification. Order: init, then manager lookup,
     * then the 2 s throttle. lastShowTime is stamped before manager.show, so another request
     * within 2000 ms is rejected even if this show fails. activity may be null, as the overloads
     * without one pass.
     */
    public final void showAdByType(String type, String slot, String customParams, Activity activity) {

        workerHandler.post(() -> {
            if (!initialized) {
                LogTool.e(TAG, "show_" + type + " failed, should call init first.");
                AdTracker tracker = new AdTracker(type + "_show");
                tracker.addProperty("result", false)
                        .addProperty("adType", type)
                        .addProperty("slot", slot)
                        .addProperty("customParams", customParams)
                        .addProperty("reason", "show_" + type + " failed, should call init first.")
                        .send();
                return;
            }
            AdTypeManager manager = placementManagers.get(type);
            if (manager == null) {
                LogTool.e(TAG, "show_" + type + " failed, " + type + "Manager is null, should call init first.");
                AdTracker tracker = new AdTracker(type + "_show");
                tracker.addProperty("result", false)
                        .addProperty("adType", type)
                        .addProperty("slot", slot)
                        .addProperty("customParams", customParams)
                        .addProperty("reason", type + "Manager is null, should call init first.")
                        .send();
                return;
            }
            if (isShowTooFrequent()) {
                LogTool.e(TAG, "Request show ad too frequently, 2s interval. Try again later.");
                // In the throttle case the failure goes through the manager so its listeners get a
                // show-failed callback; the two earlier failure cases only send a tracker event.
                manager.notifyAdShowFailed(slot, null,
                        "request ad show too frequently", customParams, activity);
                return;
            }

            lastShowTime = Calendar.getInstance().getTimeInMillis();
            manager.show(slot, customParams, activity);
        });
    }

    // Show Interstitial Ad.
    public void showInterstitial(String slot, String customParams) {
        showAdByType("interstitial", slot, customParams, null);
    }

    // Show Interstitial Ad.
    public void showInterstitial(String slot, String customParams, Activity activity) {
        showAdByType("interstitial", slot, customParams, activity);
    }

    public void showAppOpen(String slot, String customParams) {
        // A timeout of 0 means a single immediate attempt with no waiting loop.
        showAppOpenWithTimeout(slot, customParams, 0f, null);
    }

    public void showAppOpenWithTimeout(String slot, String customParams, float timeout) {
        showAppOpenWithTimeout(slot, customParams, timeout, null);
    }

    // Show App Open Ad.
    public void showAppOpen(String slot, String customParams, Activity activity) {
        showAppOpenWithTimeout(slot, customParams, 0f, activity);
    }

    // Show App Open Ad.
    // @timeout: how long we should try to show the ad , max value : 10s.
    public void showAppOpenWithTimeout(String slot, String customParams, float timeout, Activity activity) {

        // Only one timed app open attempt may run at a time. The flag is set here, before the
        // runnable is posted, so a second call made back to back is rejected too; every exit of
        // the runnable clears it.
        if (appOpenShowing) {
            LogTool.e(TAG, "Last app open ad is still trying to show..." +
                    " this showAppOpenWithTimeout invoke will be ignored.");
            return;
        }
        appOpenShowing = true;

        // A fresh Handler on the SDK looper for each attempt.
        appOpenHandler = new Handler(ZenApp.INSTANCE.getSDKLooper());
        appOpenHandler.post(new Runnable() {
            // Start of the waiting period, taken once so the timeout can expire across retries.
            private final long iniTime = Calendar.getInstance().getTimeInMillis();

            @Override
            public void run() {
                if (!initialized) {
                    LogTool.e(TAG, "showAppOpenWithTimeout failed, AdManager is not yet initialized.");
                    appOpenShowing = false;
                    return;
                }
                // The frequency check runs on every pass, so a request made within 2s of the last
                // show, or one still waiting when another ad is shown, is dropped and tracked.
                if (isShowTooFrequent()) {
                    LogTool.e(TAG, "Request show ad too frequently, 2s interval. Try again later.");
                    AdTracker tracker = new AdTracker("appOpen_show");
                    tracker.addProperty("result", false)
                            .addProperty("slot", slot)
                            .addProperty("reason", "Request show too frequently.")
                            .send();
                    appOpenShowing = false;
                    return;
                }

                // The timeout is in seconds and capped at 10. A value of 0 shows immediately
                // through showAdByType, whose own checks then apply. Otherwise the runnable
                // re-posts itself every 200 ms until an ad is ready. For example, a timeout of 3
                // gives about 15 polls before 3000 ms pass. A negative value ends the attempt on
                // the first pass, because the elapsed time already exceeds it.
                float _timeout = timeout;
                if (_timeout > 10f) {
                    _timeout = 10f;
                }
                if (_timeout == 0f) {
                    showAdByType("appOpen", slot, customParams, activity);
                    appOpenShowing = false;
                    return;
                }

                // diff only feeds the log line below.
                long diff = Calendar.getInstance().getTimeInMillis() - lastShowTime;

                LogTool.v(TAG, "App open ad try showing loop: " + diff + ", lastTryToShowTime : " + lastShowTime);

                // Ending here, whether on timeout or because the app went to the background, sends
                // no tracker event and no listener callback.
                if (Calendar.getInstance().getTimeInMillis() - iniTime >= _timeout * 1000 || !appActive) {
                    appOpenHandler = null;
                    appOpenShowing = false;
                    return;
                }

                // Both conditions are checked again on each pass, since the type may be enabled,
                // or an ad cached by the timer, while the attempt waits.
                if (!isAdTypeEnabled("appOpen") || !getInstance().hasAppOpen(slot)) {
                    appOpenHandler.postDelayed(this, 200);
                } else {
                    showAdByType("appOpen", slot, customParams, activity);
                    appOpenHandler = null;
                    appOpenShowing = false;
                }
            }
        });
    }

    // Show Rewarded Video Ad.
    public void showRewardedVideo(String slot, String customParams) {
        showAdByType("rewardedVideo", slot, customParams, null);
    }

    // Show Rewarded Video Ad.
    public void showRewardedVideo(String slot, String customParams, Activity activity) {
        showAdByType("rewardedVideo", slot, customParams, activity);
    }

    // Show Banner Ad.
    public void showBanner(int adsSize, Activity activity) {
        // setAdTypeEnabled posts a new task, so the enabling, together with its partner and
        // manager re-initialisation, runs after this task, that is after bannerManager.showBanner
        // has been called.
        workerHandler.post(() -> {
            if (bannerManager == null) {
                LogTool.e(TAG, "showBanner failed, mBannerManager is null, should call init first");
                return;
            }

            setAdTypeEnabled("banner", true);
            bannerManager.showBanner(adsSize, activity);
            LogTool.d(TAG, "showBanner: %d", adsSize);
        });
    }

    // Check whether an ad of the given type is available for the slot.
    public boolean hasAd(String adType, String slot) {

        // Runs synchronously on the caller. Null inputs and a missing manager return false, the
        // same as when no ad is cached.
        if (adType == null || slot == null) {
            LogTool.e(TAG, "hasAd failed, due to invalid input");
            return false;
        }

        AdTypeManager manager = placementManagers.get(adType);
        if (manager == null) {
            LogTool.e(TAG, "Check has ad failed, " + adType + "Manager is null, should call init first.");
            return false;
        }
        return manager.hasAd(slot);
    }

    // Get ad type state
    public boolean isAdTypeEnabled(String adType) {
        // As in isAdTypeInitialized, banner is read from the field and other types from the map;
        // unknown types return false.
        if ("banner".equals(adType)) {
            return bannerManager != null && bannerManager.isEnabled();
        }
        AdTypeManager baseManager = placementManagers.get(adType);
        return baseManager != null && baseManager.isEnabled();
    }

    public void shareLog(final Activity activity) {
        LogTool.shareLog(activity);
    }

    public boolean hasAppOpen(String slot) {
        return hasAd("appOpen", slot);
    }

    public boolean hasInterstitial(String slot) {
        return hasAd("interstitial", slot);
    }

    public boolean hasRewardedVideo(String slot) {
        return hasAd("rewardedVideo", slot);
    }

    public boolean isAppActive() {
        return appActive;
    }

    public boolean isAdTypeEmpty(String adType) {
        // Returns false for unknown types, so false does not prove the type has placements.
        AdTypeManager manager = placementManagers.get(adType);
        if (manager == null) {
            LogTool.e(TAG, "isAdTypeEmpty: " + adType + " error, no placement manager exist.");
            return false;
        }
        return manager.isEmpty();
    }

    /**
     * Appends each manager's info in the map's iteration order, which ConcurrentHashMap does not
     * fix, then the cache limitation dump. Before init only the dump is present.
     */
    public String getAdInfo() {
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, AdTypeManager> entry : placementManagers.entrySet()) {
            builder.append(entry.getValue().getAdInfo());
        }

        builder.append(AdCacheLimitation.getInstance().dump());
        return builder.toString();
    }

    public String getChannel() {
        return ZenApp.INSTANCE.getChannel();
    }

    public ExecutorService getExecutorService() {
        return ZenApp.INSTANCE.getExecutorService();
    }

    public String getUserId() {
        return ZenRuntimeProperties.getUserId();
    }

    public String getAdjustId() {
        return ZenRuntimeProperties.getAdjustId();
    }

    public void setUserId(String userId) {
        LogTool.i(TAG, "setUserId: " + userId);
        ZenRuntimeProperties.setUserId(userId);
    }

    public void setAdjustId(String adjustId) {
        LogTool.i(TAG, "setAdjustId: " + adjustId);
        ZenRuntimeProperties.setAdjustId(adjustId);
    }

    @Deprecated
    public void setChannel(String channel) {
        LogTool.i(TAG, "setChannel will no longer be existed in AdManager, use ZenApp.INSTANCE.setChannel: " + channel);
        // Only forwards to ZenApp after logging; AdManager keeps no channel of its own.
        ZenApp.INSTANCE.setChannel(channel);
    }

    public void showCrossPromoteAd() {
        // Queued so it runs after init; the cross-promotion manager was initialised with the first
        // activity in initOnActivityCreated.
        workerHandler.post(() -> CrossPromoteManager.getInstance().showCrossPromoteAd());
    }

    public Activity getTopActivity() {
        // Unlike getCurrentActivity, this returns null when the tracker has no activity.
        return activityTracker.getCurrentActivity();
    }

    public String getAdConfigServerUrl() {
        return ZenApp.INSTANCE.getServerInfo().getAdConfigServerUrl();
    }

    public Activity getActivity() {
        return activity;
    }

    public float getAppOpenEcpm(String slot) {
        return getEcpm("appOpen", slot);
    }

    public float getInterstitialEcpm(String slot) {
        return getEcpm("interstitial", slot);
    }

    public float getRewardedVideoEcpm(String slot) {
        return getEcpm("rewardedVideo", slot);
    }

    /**
     * Returns 0f for null input or an unknown type, which cannot be told apart from a real zero
     * eCPM.
     */
    public float getEcpm(String type, String slot) {
        if (type == null || slot == null) {
            LogTool.e(TAG, "getEcpm, failed to get due to invalid input.");
            return 0f;
        }
        AdTypeManager manager = placementManagers.get(type);
        if (manager == null) {
            LogTool.e(TAG, "getEcpm, failed to get adManager for type: " + type);
            return 0f;
        }
        return manager.getEcpm(slot);
    }

    @Override
    public List<Class<? extends SDKModule>> getDependencies() {
        // The tracking module is declared as a dependency because the init runnable uses TKManager
        // for the advertising id and provider registration.
        List<Class<? extends SDKModule>> dependencies = new ArrayList<>();
        dependencies.add(TKManager.class);
        return dependencies;
    }

    @Override
    public SDKModule.ModuleType getModuleType(){
        return ModuleType.ZENAd;
    }

    @Override
    public ZenModuleValidationResult validateModule() {
        // Gathers the config checks and the partner checks into one result object.
        ZenModuleValidationResult result = new ZenModuleValidationResult();
        AdConfigManager.getInstance().validateModule(result);
        partnerManager.validateModule(result);
        return result;
    }

    @Override
    public String getModuleVersion(){
        return ZenApp.getSdkVersion();
    }

    public AppOpenPlacementManager getAppOpenManager() {
        return appOpenManager;
    }

    public AdInterstitialManager getInterstitialManager() {
        return interstitialManager;
    }

    public AdRewardedVideoManager getRewardedVideoManager() {
        return rewardedVideoManager;
    }

    public AdBannerManager getBannerManager() {
        return bannerManager;
    }

    public float getBannerHeight() {
        // Like the other banner height getters, returns 0f before the init runnable creates the
        // banner manager.
        if (bannerManager == null) {
            LogTool.e(TAG, "getBannerHeight failed, mBannerManager is null, should call init first.");
            return 0f;
        }
        return bannerManager.getBannerHeight();
    }

    public float getBannerHeightInPixels() {
        if (bannerManager == null) {
            LogTool.e(TAG, "getBannerHeightInPixels failed, mBannerManager is null, should call init first.");
            return 0f;
        }
        return bannerManager.getBannerHeightInPixels();
    }

    public float getPredefinedBannerHeightInPixels() {
        if (bannerManager == null) {
            LogTool.e(TAG, "getPredefinedBannerHeightInPixels failed, mBannerManager is null, should call init first.");
            return 0f;
        }
        return bannerManager.getPredefinedBannerHeightInPixels();
    }

    public boolean isBannerShowing() {
        // Both banner state checks return false before init.
        return bannerManager != null && bannerManager.isShowing();
    }

    public boolean isBannerShown() {
        return bannerManager != null && bannerManager.isShown();
    }

    public void setMuted(boolean muted) {
        // partnerManager is created with the field, so this call works even before init.
        partnerManager.setMuted(muted);
    }

    public boolean isShowing(){
        // True if any registered manager, banner included, reports showing; before init the map is
        // empty, so the result is false.
        for(AdTypeManager manager : placementManagers.values()){
            if(manager.isShowing()){
                return true;
            }
        }
        return false;
    }

    public int getAdGroupId(){
        return AdConfigManager.getInstance().getAdgroupId();
    }

    public String getAdGroupName() {
        return AdConfigManager.getInstance().getAdgroupName();
    }

    // Logs the call and starts the activity, skipping a null intent.
    public static void startActivityWithLog(Activity activity, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
