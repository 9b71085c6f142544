/*
 * Registers ad partner adapters by reflection, initializes them, and routes ad creation to them.
 * It also acts as the fallback mediation provider. initManager instantiates every adapter class in
 * class2PartnerMap whose class is on the classpath and stores it in partnerInstMap under its
 * partner name. It then calls initPartners, which matches the config partners against that map,
 * sorts them by priority and starts them through PartnerInitTask.launchSequentially. The create
 * methods, debug list, lifecycle forwarding and settings setters all read partnerInstMap. Every
 * other feature therefore sees only the partners registered by initManager or
 * registerPartnerInstance.
 */
package com.velsavan.ad.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.message.RefreshDebugViewMessage;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.MediationProvider;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.InstanceCreator;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.ad.partner.debug.DebugPartnerInstance;
import com.velsavan.ad.tracking.trackers.AdTracker;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenEvents;
import com.velsavan.core.ZenModuleValidationResult;
import com.velsavan.core.ui.ZenCallable;
import com.velsavan.core.ui.ZenListProperty;
import com.velsavan.core.util.AlertDialogUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdPartnerManager implements InstanceCreator, MediationProvider {
    private static final String TAG = "tortanix: AdPartnerManager ->";

    /**
     * Mapping between PartnerInstance class and Partner.
     */
    private static final Map<String, String> class2PartnerMap = new HashMap<>();

    /**
     * Reverse of class2PartnerMap, stays empty until getClass2PartnerMap has run once; where two
     * classes share a partner name, only the class written last during iteration is kept.
     */
    private static final Map<String, String> partner2ClassMap = new HashMap<>();

    /**
     * Lazily fills class2PartnerMap (class (String) -> partner (String)) and the reverse
     * partner2ClassMap, then returns class2PartnerMap.
     */
    private Map<String, String> getClass2PartnerMap() {
        synchronized (class2PartnerMap) {
            if (class2PartnerMap.isEmpty()) {
                class2PartnerMap.put("com.velsavan.ad.adapter.adcolony.partner.PartnerInstanceAdColony", "adcolony");
                class2PartnerMap.put("com.velsavan.ad.adapter.admob.partner.PartnerInstanceAdmob", "admob");
                class2PartnerMap.put("com.velsavan.ad.adapter.googleadmanager.partner.PartnerInstanceGoogleAdManager", "googleAdManager");
                class2PartnerMap.put("com.velsavan.ad.adapter.applovin.partner.PartnerInstanceApplovin", "applovin");
                class2PartnerMap.put("com.velsavan.ad.adapter.bytedancecn.partner.PartnerInstanceByteDance", "bytedance");
                class2PartnerMap.put("com.velsavan.ad.adapter.bytedancecn.partner.PartnerInstanceByteDanceExpress", "bytedanceExpress");
                class2PartnerMap.put("com.velsavan.ad.adapter.bytedance.partner.PartnerInstanceByteDance", "bytedance");
                class2PartnerMap.put("com.velsavan.ad.adapter.chartboost.partner.PartnerInstanceChartboost", "chartboost");
                class2PartnerMap.put("com.velsavan.ad.adapter.facebook.partner.PartnerInstanceFacebook", "facebook");
                class2PartnerMap.put("com.velsavan.ad.adapter.fbbidding20.partner.PartnerInstanceBidding20", "facebookbidding20");
                class2PartnerMap.put("com.velsavan.ad.adapter.fyber.PartnerInstanceFyber", "fyber");
                class2PartnerMap.put("com.velsavan.ad.adapter.helium.PartnerInstanceHelium", "helium");
                class2PartnerMap.put("com.velsavan.ad.adapter.inmobi.partner.PartnerInstanceInMobi", "inmobi");
                class2PartnerMap.put("com.velsavan.ad.adapter.ironsource.partner.PartnerInstanceIronSource", "ironSource");
                class2PartnerMap.put("com.velsavan.ad.adapter.mintegralcn.PartnerInstanceMIntegral", "mintegral");
                class2PartnerMap.put("com.velsavan.ad.adapter.mintegral.PartnerInstanceMIntegral", "mintegral");
                class2PartnerMap.put("com.velsavan.ad.adapter.unity.partner.PartnerInstanceUnity", "unity");
                class2PartnerMap.put("com.velsavan.ad.adapter.verizon.PartnerInstanceVerizon", "verizon");
                class2PartnerMap.put("com.velsavan.ad.adapter.vungle.partner.PartnerInstanceVungle", "vungle");
                class2PartnerMap.put("com.velsavan.ad.adapter.smaato.PartnerInstanceSmaato", "smaato");

                // Built here, inside the fill branch, so the reverse map is only populated once
                // and always from the complete forward map.
                buildPartner2ClassMap(class2PartnerMap);
            }
            return class2PartnerMap;
        }
    }

    /**
     * Puts value to key for each entry; if two keys share a value, the later entry overwrites the
     * earlier one in partner2ClassMap.
     */
    public void buildPartner2ClassMap(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            partner2ClassMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Partner name to live adapter; ConcurrentHashMap rejects null keys, which is why lookups
     * below guard against a null partner name.
     */
    private final ConcurrentHashMap<String, PartnerInstance> partnerInstMap = new ConcurrentHashMap<>();

    /**
     * Set at the start of initPartners, so partner initialization, lifecycle registration and
     * event registration happen at most once per manager.
     */
    private boolean isInitialized = false;

    private Activity activity;

    /**
     * Defaults to on outside production; initPartners resets it to this same default, so a value
     * set through setVerboseLoggingEnabled before initPartners is overwritten.
     */
    private boolean isVerboseLoggingEnabled = !AdManager.isProduction();

    private AdPartnerDebugSwitch adPartnerDebugSwitch;

    /**
     * Stays null until initPartners runs, so getFloorsManager returns null before then.
     */
    private AdFloorsManager floorsManager = null;

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        // Returns null when no partner is registered under adunit.partner. It also returns null
        // when adunit is null, since the resulting NullPointerException is caught here. A null
        // partner name is treated the same way, because ConcurrentHashMap rejects null keys. Any
        // exception from the adapter is logged and also yields null.
        try {
            if (partnerInstMap.containsKey(adunit.partner)) {
                return partnerInstMap.get(adunit.partner).createRewardedVideo(adunit, adInstanceListener, adunitGroup);
            }
        } catch (Exception e) {
            LogTool.e(TAG, "createRewardedVideo failed with error: %s", e.getMessage());
        }
        return null;
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        // Same lookup and failure handling as createRewardedVideo: unknown partner, null input or
        // an adapter exception all give null.
        try {
            if (partnerInstMap.containsKey(adunit.partner)) {
                return partnerInstMap.get(adunit.partner).createInterstitial(adunit, adInstanceListener, adunitGroup);
            }
        } catch (Exception e) {
            LogTool.e(TAG, "createInterstitial failed with error: %s", e.getMessage());
        }
        return null;
    }

    @Override
    public AdInstance createAppOpen(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        // Same lookup and failure handling as createRewardedVideo, delegating to the adapter's app
        // open factory.
        try {
            if (partnerInstMap.containsKey(adunit.partner)) {
                return partnerInstMap.get(adunit.partner).createAppOpen(adunit, adInstanceListener, adunitGroup);
            }
        } catch (Exception e) {
            LogTool.e(TAG, "createAppOpen failed with error: %s", e.getMessage());
        }
        return null;
    }

    @Override
    public AdInstance createBanner(Adunit adunit, AdInstanceListener adInstanceListener) {
        // Banners take no AdunitGroup; otherwise the same lookup, with null returned on an unknown
        // partner or any exception.
        try {
            if (partnerInstMap.containsKey(adunit.partner)) {
                return partnerInstMap.get(adunit.partner).createBanner(adunit, adInstanceListener);
            }
        } catch (Exception e) {
            LogTool.e(TAG, "createBanner failed with error: %s", e.getMessage());
        }
        return null;
    }

    public List<PartnerInstance> getAllPartners() {
        // Returns a copy, so callers can loop over it while partners are added to the map without
        // affecting the loop.
        return new ArrayList<>(partnerInstMap.values());
    }

    /**
     * Builds one toggle row per registered partner, plus an "Open" row for each partner that has
     * its own debug view. When no partner is registered, it returns a single placeholder row, so
     * the list is never empty.
     */
    public List<ZenListProperty> getDebugPartnerList() {
        List<ZenListProperty> partnerDebugList = new ArrayList<>();
        List<PartnerInstance> partnerInstanceList = getAllPartners();

        for (PartnerInstance partnerInstance : partnerInstanceList) {
            String title = String.format("%s - %s", partnerInstance.getPartnerName(), partnerInstance.getSDKVersion());
            String contentText = partnerInstance.getIsReadyToUse() ? "ready to use" : "unavailable";
            // The toggle's initial state comes from the persisted debug switch, not from whether
            // the partner is currently initialized.
            final boolean isEnabled = getPartnerDebugSwitch().isPartnerEnabled(partnerInstance.getPartnerName());

            ZenCallable<View, Boolean> zenListCallback = new ZenCallable<View, Boolean>() {
                @Override
                public Object call(View context, Boolean data) throws Exception {
                    // Persists the new state only; initPartners reads the switch through
                    // isPartnerEnabledByConfig at startup, which is why the toast asks for a
                    // restart.
                    getPartnerDebugSwitch().setSwitchState(partnerInstance.getPartnerName(), data);
                    AlertDialogUtil.toastMessage("Partner enabled state changed, restart app to activate.", context.getContext());
                    return null;
                }
            };

            ZenListProperty zenListProperty = new ZenListProperty(title, contentText, isEnabled, zenListCallback);
            partnerDebugList.add(zenListProperty);

            if (partnerInstance.hasDebugView()) {
                String layoutViewTitle = String.format("%s - debugView", partnerInstance.getPartnerName());

                ZenCallable<View, Activity> zenListLayoutCallback = new ZenCallable<View, Activity>() {
                    @Override
                    public Object call(View context, Activity data) throws Exception {
                        partnerInstance.showDebugView();
                        return null;
                    }
                };
                ZenListProperty zenListLayoutProperty = new ZenListProperty(layoutViewTitle, "Open", zenListLayoutCallback);
                partnerDebugList.add(zenListLayoutProperty);
            }

        }

        if (partnerDebugList.isEmpty()) {
            partnerDebugList.add(new ZenListProperty("Partner List is Empty", "no partner available"));
        }

        return partnerDebugList;
    }

    public AdFloorsManager getFloorsManager() {
        return floorsManager;
    }

    @Override
    public List<JsonObject> getMediatedNetworksInfo() {
        List<JsonObject> mediatedNetworks = new ArrayList<>();

        for (Map.Entry<String, PartnerInstance> entry : partnerInstMap.entrySet()) {
            try {
                JsonObject obj = new JsonObject();
                obj.addProperty("name", entry.getValue().getPartnerName());
                obj.addProperty("sdkVersion", entry.getValue().getSDKVersion());
                mediatedNetworks.add(obj);
            } catch (Exception e) {
                com.velsavan.ad.common.LogTool.e(TAG, e.getMessage());
            }
        }

        return mediatedNetworks;
    }

    @Override
    public String getMediationName() {
        // Name under which this manager matches itself when getMediationProviderInstance compares
        // provider names.
        return "zenjoy";
    }

    public String getMediationProvider() {
        // The provider name selected in AdConfigManager, compared against each provider's
        // getMediationName.
        return AdConfigManager.getInstance().getMediationProvider();
    }

    public MediationProvider getMediationProviderInstance() {
        // Returns the first provider whose name equals the configured name. Because
        // getMediationProviders appends this manager last, a configured name that no partner
        // provides falls back to this manager. A missing configured name also falls back to this
        // manager.
        List<MediationProvider> mediationProviders = getMediationProviders();
        for (MediationProvider mediationProvider : mediationProviders) {
            if (mediationProvider.getMediationName().equals(getMediationProvider())) {
                return mediationProvider;
            }
        }

        return this;
    }

    public List<MediationProvider> getMediationProviders() {
        // Collects the mediation providers exposed by registered partners, skipping partners that
        // return null, and always ends with this manager, so the list has at least one entry.
        List<MediationProvider> mediationProviders = new ArrayList<>();
        for (Map.Entry<String, PartnerInstance> entry : partnerInstMap.entrySet()) {
            MediationProvider mediationProvider = entry.getValue().getMediationProvider();
            if (mediationProvider != null) {
                mediationProviders.add(mediationProvider);
            }
        }

        mediationProviders.add(this);

        return mediationProviders;
    }

    public static JsonArray fromListOfJsonObject(List<JsonObject> jsonLists) {
        // Keeps the list order in the resulting array; used to attach mediated adapter info to
        // tracking events.
        JsonArray array = new JsonArray();
        for (JsonObject jsonObject : jsonLists) {
            array.add(jsonObject);
        }
        return array;
    }

    public AdPartnerDebugSwitch getPartnerDebugSwitch() {
        // Created on first use from the ad preferences held by AdConfigManager, so the switch
        // state survives restarts.
        if (adPartnerDebugSwitch == null) {
            adPartnerDebugSwitch = new AdPartnerDebugSwitch(AdConfigManager.getInstance().getAdPreferences());
        }
        return adPartnerDebugSwitch;
    }

    public Map<String, String> getPartnerInfo() {
        // Keys are partnerInstMap keys, which are the partner names the adapters reported at
        // registration; a partner whose version lookup throws is logged and omitted.
        Map<String, String> clients = new HashMap<>();

        for (Map.Entry<String, PartnerInstance> entry : partnerInstMap.entrySet()) {
            try {
                clients.put(entry.getKey(), entry.getValue().getSDKVersion());
            } catch (Exception e) {
                com.velsavan.ad.common.LogTool.e(TAG, e.getMessage());
            }
        }

        return clients;
    }

    public PartnerInstance getPartnerRuntime(String partner) {
        // The null check comes first because ConcurrentHashMap.containsKey throws on a null key.
        if (partner == null) return null;
        if (partnerInstMap.containsKey(partner)) {
            return partnerInstMap.get(partner);
        }

        return null;
    }

    public PartnerInstance getPartnerWithAdaptiveBannerSupported() {
        // Registers adapters on demand if nothing is registered yet; initManager may also start
        // partner initialization as a side effect.
        if (partnerInstMap.isEmpty()) {
            initManager(ZenApp.INSTANCE.getApplication());
        }
        // Returns the first match in snapshot order, which follows the map's iteration order, not
        // config or priority order; null when no partner supports adaptive banners.
        for (PartnerInstance partnerInstance : getAllPartners()) {
            if (partnerInstance.isSupportAdaptiveBanner()) {
                return partnerInstance;
            }
        }

        return null;
    }

    public boolean getVerboseLoggingEnabled() {
        return isVerboseLoggingEnabled;
    }

    public void initManager(Application application) {
        ZenApp zenApp = ZenApp.INSTANCE;
        // Locking on partnerInstMap and checking for emptiness makes registration happen once; a
        // second call returns here and so also skips the initPartners call below.
        synchronized (partnerInstMap) {
            if (!partnerInstMap.isEmpty()) {
                LogTool.w(TAG, "partner instance has already been registered.");
                return;
            }

            AdTracker adTracker = new AdTracker("partner_registered");

            // Each class is tried in turn; classes not on the classpath, or whose partner name is
            // already registered, return null and are left out of the tracking event.
            for (Map.Entry<String, String> entry : getClass2PartnerMap().entrySet()) {
                PartnerInstance partnerInstance = initiatePartnerInstance(entry.getKey(), entry.getValue());
                if (partnerInstance != null) {
                    try {
                        adTracker.addProperty(partnerInstance.getPartnerName(), partnerInstance.getSDKVersion());
                        LogTool.d(TAG, "partner: " + partnerInstance.getPartnerName() + " registered.");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            // The registration event is sent once, after all reflective registrations, carrying
            // partner name to SDK version plus the configured provider.
            adTracker.addProperty("mediationProvider", getMediationProvider());

            adTracker.send();

            // The debug partner is added after the event was sent, so it never appears in the
            // partner_registered properties.
            if (!zenApp.isProduction()) {
                DebugPartnerInstance partnerInstance = new DebugPartnerInstance();
                partnerInstMap.put(partnerInstance.getPartnerName(), partnerInstance);
                LogTool.d(TAG, "AdPartnerManager register debug partner.");
            }
        }
        LogTool.i(TAG, "AdPartnerManager registerAllPartnerInstances done.");

        // Partner initialization runs only when ads are enabled or the consent flow flag is set;
        // otherwise partners stay registered but uninitialized until initPartners is called
        // elsewhere.
        if (AdManager.getInstance().isAdEnabled() || zenApp.isUseALConsentFlow()) {
            initPartners(application, AdConfigManager.getInstance());
            LogTool.i(TAG, "AdPartnerManager initPartners.");
        }
    }

    public void initPartners(Application application, AdConfigManager config) {

        // isInitialized is set before any work, so even a call that fails part way through is not
        // retried.
        if (isInitialized) return;

        LogTool.i(TAG, "AdPartnerManager begins init...");
        isVerboseLoggingEnabled = !AdManager.isProduction();
        isInitialized = true;

        floorsManager = new AdFloorsManager(application);
        // Registered once here because of the isInitialized guard, which avoids forwarding each
        // lifecycle event twice.
        handlePartnersActivityLifecycle(application);

        // Registration makes onUserConsentAccepted receive events; before initPartners, consent
        // events are not forwarded to partners.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        long beginTime = System.currentTimeMillis();

        // Runs before any partner starts, since Android only accepts a WebView data directory
        // suffix before the process creates its first WebView.
        webviewSetPath(application);

        List<PartnerInitTask> partnerInitTaskList = new LinkedList<>();

        // Config order decides the initial task order. Entries with a null name are skipped. So
        // are unregistered partners, partners switched off by the debug switch, and partners
        // banned by the server.
        for (AdPartner adPartner : config.getAdPartnerList()) {
            LogTool.d(TAG, "Init..." + adPartner.name);

            LogTool.d(TAG, adPartner.toString());

            if (adPartner.name == null) {
                com.velsavan.ad.common.LogTool.e(TAG, "Config partner is invalid");
                continue;
            }

            PartnerInstance partnerInstance = getPartnerRuntime(adPartner.name);

            if (partnerInstance == null) {
                LogTool.e(TAG, "Partner %s is not registered, check whether its lib is added as dependency.", adPartner.name);
                continue;
            }
            // The config is attached before the enabled and banned checks, so disabled or banned
            // partners still carry their AdPartner.
            partnerInstance.setAdPartner(adPartner);

            if (!isPartnerEnabledByConfig(adPartner.name)) {
                com.velsavan.ad.common.LogTool.e(TAG, "Skip partner initialize:" + adPartner.name + " due to disabled by AdConfigManager.");
                continue;
            }

            if (adPartner.banned) {
                com.velsavan.ad.common.LogTool.e(TAG, "Skip partner initialize:" + adPartner.name + " due to banned by server.");
                continue;
            }

            partnerInitTaskList.add(new PartnerInitTask(application, partnerInstance, adPartner));
            LogTool.d(TAG, "ready to init: %s", adPartner.name);
        }

        // Sorts by ascending priority; Collections.sort is stable, so partners with equal priority
        // keep their config order.
        Collections.sort(partnerInitTaskList, new PriorityComparator());

        // Starts the chain; partners that wait for a completion callback may still be initializing
        // when this call returns.
        PartnerInitTask.launchSequentially(partnerInitTaskList);

        // Lets an open debug view redraw with the new partner states.
        EventBus.getDefault().post(new RefreshDebugViewMessage());

        AdTracker adTracker = new AdTracker("partner_initialized");
        adTracker.addProperty("mediationProvider", getMediationProvider());

        // Attaches the adapter list only from the provider matching the configured name; if none
        // matches, the event carries no mediatedAdapters property.
        List<MediationProvider> mediationProviders = getMediationProviders();
        for (MediationProvider mediationProvider : mediationProviders) {
            if (mediationProvider.getMediationName().equals(getMediationProvider())) {
                adTracker.addProperty("mediatedAdapters", fromListOfJsonObject(mediationProvider.getMediatedNetworksInfo()));
            }
        }

        adTracker.send();

        // The elapsed time covers only this method's synchronous work, not completion of partners
        // that initialize through callbacks.
        LogTool.i("tortanix", "init adpartner manager succeed, used: %d ms", System.currentTimeMillis() - beginTime);
    }

    public boolean isDebugPartnerEnabled() {
        // True only if a partner is registered as "zendebug" and reports itself ready to use.
        PartnerInstance partnerInstance = getPartnerRuntime("zendebug");
        return partnerInstance != null && partnerInstance.getIsReadyToUse();
    }

    public boolean isPartnerEnabled(String partner) {
        // A partner counts as enabled only if it is registered, passes the debug switch, and is
        // not currently banned.
        PartnerInstance partnerInstance = getPartnerRuntime(partner);
        if (partnerInstance == null) {
            return false;
        }

        if (!isPartnerEnabledByConfig(partner)) {
            return false;
        }

        return !partnerInstance.getIsBanned();
    }

    public boolean isPartnerEnabledByConfig(String partner) {

        // The result depends only on the persisted debug switch; an unknown partner name is
        // decided by whatever the switch returns for it.
        if (!getPartnerDebugSwitch().isPartnerEnabled(partner)) {
            com.velsavan.ad.common.LogTool.e(TAG, "isPartnerEnabled, partner not enabled due to debug switch:" + partner);
            return false;
        }

        return true;
    }

    public boolean isPartnerIsReadyToUse(String partner) {
        // Checks for null before containsKey because the concurrent map throws on a null key.
        if (partner != null && partnerInstMap.containsKey(partner)) {
            PartnerInstance partnerInstance = partnerInstMap.get(partner);
            return partnerInstance != null && partnerInstance.getIsReadyToUse();
        }
        return false;
    }

    /**
     * EventBus delivers this on the main thread, and only after initPartners has registered this
     * manager; each partner in the current snapshot receives the consented type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserConsentAccepted(ZenEvents.UserConsentAccepted event) {
        for (PartnerInstance partner : getAllPartners()) {
            partner.setUserConsentAccepted(event.consentedType);
        }
    }

    public void registerPartnerInstance(PartnerInstance partnerInstance) {
        // Overwrites any partner already registered under the same name. If this runs before
        // initManager, the map is no longer empty, so initManager skips reflective registration
        // and also skips initPartners.
        partnerInstMap.put(partnerInstance.getPartnerName(), partnerInstance);
        LogTool.i(TAG, "Partner: %s registered with Class: %s", partnerInstance.getPartnerName(), partnerInstance.getClass().getName());
    }

    public void setDebugPartnerEnabled() {
        // Ignored in production builds, where initManager also never registers the debug partner.
        if (ZenApp.INSTANCE.isProduction()) {
            LogTool.d(TAG, "Do not support debug partner function in production mode.");
            return;
        }

        PartnerInstance partnerInstance = getPartnerRuntime("zendebug");
        if (partnerInstance != null && !partnerInstance.getIsReadyToUse()) {
            // Initializes the debug partner only when it is registered and not yet ready, using
            // the activity held by AdManager.
            partnerInstance.init(AdManager.getInstance().getActivity(), AdPartner.create("zendebug"), new PartnerInstance.OnInitializeListener() {
                @Override
                public void onInitialized(boolean success) {
                    LogTool.d(TAG, "AdPartnerManager init succeed.");
                }
            });
        }
    }

    public void setMuted(boolean isMuted) {
        LogTool.i(TAG, "AdManager.setMuted: " + isMuted);
        // Applies only to partners registered at the time of the call; partners registered later
        // keep their own default.
        for (PartnerInstance partnerInstance : getAllPartners()) {
            partnerInstance.setMuted(isMuted);
        }
    }

    public void setVerboseLoggingEnabled(boolean isVerboseLoggingEnabled) {
        this.isVerboseLoggingEnabled = isVerboseLoggingEnabled;
        LogTool.i(TAG, "AdManager.setVerboseLoggingEnabled: " + isVerboseLoggingEnabled);
        // Like setMuted, this reaches only the partners in the current snapshot.
        for (PartnerInstance partnerInstance : getAllPartners()) {
            partnerInstance.setVerboseLoggingEnabled(isVerboseLoggingEnabled);
        }
    }

    public void updatePartnerBannedStatus(List<AdPartner> adPartnerList) {
        // Null entries and names not registered here are ignored; setBanned is called only when
        // the flag actually changes, so unchanged partners get no extra calls.
        for (AdPartner adPartner : adPartnerList) {
            if (adPartner != null && partnerInstMap.containsKey(adPartner.name)) {
                PartnerInstance partnerInstance = partnerInstMap.get(adPartner.name);
                if (partnerInstance == null) continue;
                if (partnerInstance.getIsBanned() != adPartner.banned) {
                    partnerInstance.setBanned(adPartner.banned);
                }
            }
        }
    }

    /**
     * This method points out module issues in integration with third-party ad SDK, thus ensure
     * everything is set up properly and with valid values.
     */
    public void validateModule(ZenModuleValidationResult result) {
        // Validation needs initPartners to have run; without it the method reports nothing.
        if (!isInitialized) {
            LogTool.i("tortanix", "AdPartnerManager validateModule, skipped cause AdPartnerManager is not initialized.");
            return;
        }
        for (AdPartner partner : AdConfigManager.getInstance().getAdPartnerList()) {
            PartnerInstance partnerInstance = getPartnerRuntime(partner.name);
            if (partnerInstance == null) {
                String issue = String.format("Partner %s is not properly initialized.", partner.name);
                // The suggested class comes from partner2ClassMap; if that map has no entry for
                // the name, String.format writes the text null in place of a class name.
                String solution = String.format("Check if class %s is missing.", partner2ClassMap.get(partner.name));
                result.addIssue(issue, solution);
            }
        }

        // Every registered partner then adds its own integration issues to the same result.
        for (PartnerInstance partnerInstance : partnerInstMap.values()) {
            partnerInstance.validateModule(result);
        }
    }

    /**
     * Forwards each Activity lifecycle event to every partner that exposes a callback. Each
     * partner runs inside its own try block, so one failing partner does not stop the others.
     */
    private void handlePartnersActivityLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Iterates a fresh snapshot on every event, so partners registered after this
                // callback was installed still receive later events.
                for (PartnerInstance partnerInstance : getAllPartners()) {
                    try {
                        if (partnerInstance.getActivityLifecycleCallback() != null) {
                            partnerInstance.getActivityLifecycleCallback().onActivityCreated(activity, savedInstanceState);
                        }
                    } catch (Exception e) {
                        com.velsavan.ad.common.LogTool.e(TAG, e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (PartnerInstance partnerInstance : getAllPartners()) {
                    try {
                        if (partnerInstance.getActivityLifecycleCallback() != null) {
                            partnerInstance.getActivityLifecycleCallback().onActivityDestroyed(activity);
                        }
                    } catch (Exception e) {
                        com.velsavan.ad.common.LogTool.e(TAG, e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (PartnerInstance partnerInstance : getAllPartners()) {
                    try {
                        if (partnerInstance.getActivityLifecycleCallback() != null) {
                            partnerInstance.getActivityLifecycleCallback().onActivityPaused(activity);
                        }
                    } catch (Exception e) {
                        com.velsavan.ad.common.LogTool.e(TAG, e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (PartnerInstance partnerInstance : getAllPartners()) {
                    try {
                        if (partnerInstance.getActivityLifecycleCallback() != null) {
                            partnerInstance.getActivityLifecycleCallback().onActivityResumed(activity);
                        }
                    } catch (Exception e) {
                        com.velsavan.ad.common.LogTool.e(TAG, e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (PartnerInstance partnerInstance : getAllPartners()) {
                    try {
                        if (partnerInstance.getActivityLifecycleCallback() != null) {
                            partnerInstance.getActivityLifecycleCallback().onActivitySaveInstanceState(activity, outState);
                        }
                    } catch (Exception e) {
                        com.velsavan.ad.common.LogTool.e(TAG, e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (PartnerInstance partnerInstance : getAllPartners()) {
                    try {
                        if (partnerInstance.getActivityLifecycleCallback() != null) {
                            partnerInstance.getActivityLifecycleCallback().onActivityStarted(activity);
                        }
                    } catch (Exception e) {
                        com.velsavan.ad.common.LogTool.e(TAG, e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (PartnerInstance partnerInstance : getAllPartners()) {
                    try {
                        if (partnerInstance.getActivityLifecycleCallback() != null) {
                            partnerInstance.getActivityLifecycleCallback().onActivityStopped(activity);
                        }
                    } catch (Exception e) {
                        com.velsavan.ad.common.LogTool.e(TAG, e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    private boolean isGDPRConsent() {
        return true;
    }

    private PartnerInstance initiatePartnerInstance(String className, String partnerName) {
        try {
            // A partner name that is already registered returns null, so of two classes mapped to
            // one name, only the first one iterated is instantiated.
            if (partnerInstMap.containsKey(partnerName)) {
                return null;
            }

            // Requires a public no-argument constructor; any construction failure falls into the
            // generic catch and yields null.
            PartnerInstance partnerInstance = (PartnerInstance) Class.forName(className).newInstance();
            // The adapter's self-reported name must match the map value, so the map key always
            // equals getPartnerName for reflectively registered partners.
            if (partnerInstance.getPartnerName().equals(partnerName)) {
                partnerInstMap.put(partnerInstance.getPartnerName(), partnerInstance);
                LogTool.i(TAG, "Partner: %s registered with Class: %s", partnerName, className);
                return partnerInstance;
            } else {
                LogTool.e(TAG, "Invalid state, Partner instance created by class %s is not equal to registered partner: %s", className, partnerName);
            }
        } catch (ClassNotFoundException e) {
            // The adapter module of this partner is not part of the build.
            LogTool.i(TAG, "class %s not registered", e.getMessage());
        } catch (Exception e) {
            com.velsavan.ad.common.LogTool.e(TAG, e.getMessage());
        }
        return null;
    }

    private String getProcessName(Context context) {
        // Returns null when there is no context or service, or when no running process matches
        // this process id.
        if (context == null) {
            return null;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }

        // Matches the current process by pid among this app's running processes to find its name.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void webviewSetPath(Context context) {
        try {
            // WebView.setDataDirectorySuffix exists only from API 28; any exception is logged so a
            // failure here does not stop partner initialization.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(context);
                if (!TextUtils.equals(context.getPackageName(), processName)) { //判断不等于默认进程名称
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            com.velsavan.ad.common.LogTool.e("tortanix", "webviewSetPath crash : " + e.getLocalizedMessage());
        }
    }

    /**
     * One pending initialization; launchSequentially consumes these in list order after
     * initPartners has sorted them.
     */
    public static class PartnerInitTask {

        public Context context;
        public PartnerInstance partnerInstance;
        public AdPartner adPartner;

        public PartnerInitTask(Context context, PartnerInstance partnerInstance, AdPartner adPartner) {
            this.context = context;
            this.partnerInstance = partnerInstance;
            this.adPartner = adPartner;
        }

        /**
         * Used by PriorityComparator; lower values are started earlier.
         */
        public int getPriority() {
            return partnerInstance.getPriority();
        }

        public boolean isAppOpenSupplier() {
            // Priority 0 alone qualifies, so such a partner counts as an app open supplier even
            // without being in the configured supplier set.
            return partnerInstance.getPriority() == 0 || AdConfigManager.getInstance().getAppOpenSupplierSet().contains(adPartner.name);
        }

        /**
         * Wraps the caller's listener so each result is logged with elapsed seconds; a null
         * listener is allowed and only the log line runs.
         */
        public void initialize(PartnerInstance.OnInitializeListener listener) {
            long beginTime = System.currentTimeMillis();
            partnerInstance.init(context, adPartner, new PartnerInstance.OnInitializeListener() {
                @Override
                public void onInitialized(boolean success) {
                    LogTool.i(TAG, "launchInitializePartners, partner: %s init with result: %s, %f seconds used.",
                            partnerInstance.getPartnerName(), success ? "succeed" : "failed", (System.currentTimeMillis() - beginTime) / 1000.f);
                    if (listener != null) {
                        listener.onInitialized(success);
                    }
                }
            });
        }

        /**
         * Set only on the first launchSequentially call and never reset, so the done log reports
         * time since that first call.
         */
        public static long launchStartMillis = 0;

        /**
         * Initializes the tasks one after another; app open suppliers and priority 0 partners
         * do not wait for their initialization to finish before the next one starts.
         */
        public static void launchSequentially(List<PartnerInitTask> tasks) {
            // Each step takes the head task and recurses on a subList view of the rest. For sorted
            // priorities 0, 1, 2, the 0 task starts and the chain moves on at once. Task 1 then
            // starts, and task 2 waits until task 1 reports through its listener. A partner that
            // never calls back stops every task after it.
            LogTool.d(TAG, "launchInitializePartners: %d partners left", tasks.size());

            if (launchStartMillis == 0) {
                launchStartMillis = System.currentTimeMillis();
            }

            // An empty list ends the chain, which is also what happens when initPartners found no
            // partner to start.
            if (tasks.isEmpty()) {
                LogTool.d(TAG, "launchInitializePartners done, " + (double) ((System.currentTimeMillis() - launchStartMillis) / 1000.f) + " seconds used.");
                return;
            }

            PartnerInitTask partnerInitTask = tasks.get(0);
            if (partnerInitTask.isAppOpenSupplier()) {
                partnerInitTask.initialize(null);
                launchSequentially(tasks.subList(1, tasks.size()));
            } else {
                partnerInitTask.initialize(new PartnerInstance.OnInitializeListener() {
                    @Override
                    public void onInitialized(boolean success) {
                        launchSequentially(tasks.subList(1, tasks.size()));
                    }
                });
            }
        }

    }

    public static class PriorityComparator implements Comparator<PartnerInitTask> {
        @Override
        public int compare(PartnerInitTask left, PartnerInitTask right) {
            // Ascending order by subtraction. For priorities 1 and 3 it returns -2, so the
            // priority 1 task sorts first.
            return left.getPriority() - right.getPriority();
        }
    }

}
