/*
 * Fetches the config once at startup while the calling thread waits on a latch for at most 15
 * seconds, then falls back to the copy saved in the ad preferences. A server config is saved
 * before it is applied, so the saved copy always comes from the last success. applyConfig and the
 * partner and category getters are synchronized on the instance; the other getters read fields
 * without it. validateModule reports an issue whenever no config, server or saved, was applied.
 */
package com.velsavan.ad.manager;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.common.Configs;
import com.velsavan.ad.manager.loader.AdConfigLoader;
import com.velsavan.ad.model.po.AdCategory;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenModuleValidationResult;
import com.velsavan.core.ZenRuntimeProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads the ad config from the ad config server (/api3/ad_config) and keeps what it holds: the
 * partners, one category of placements per ad type, the tracking providers, the mediation provider,
 * the ad group and the app open suppliers. A valid config is stored, and the stored one is used
 * when the server gives none.
 */
public class AdConfigManager {
    private static final String TAG = "tortanix: AdConfigManager ->";
    /**
     * After this wait init goes on with the saved config; a reply that arrives later still saves
     * and applies its own config over it.
     */
    private static final long LOAD_TIMEOUT_SECONDS = 15;
    private static final AdConfigManager instance = new AdConfigManager();

    private final Map<String, AdCategory> categories = new HashMap<>();
    private List<AdPartner> adPartnerList = new ArrayList<>();
    private final List<String> trackingProviders = new ArrayList<>();
    private final Set<String> appOpenSupplierSet = new HashSet<>();
    private String mediationProvider = "zenjoy";
    private int adgroupId;
    private String adgroupName;
    /**
     * Set only by applyConfig, from the server or the saved copy alike, so a saved config also
     * satisfies validateModule.
     */
    private boolean isConfigLoaded;
    /**
     * Left null when no reply arrived before the timeout.
     */
    private String loadFailedReason;

    public static AdConfigManager getInstance() {
        return instance;
    }

    public SharedPreferences getAdPreferences() {
        return AdManager.getInstance().getSharedPreferences(AdConstant.ZAD_LOCAL_SETTING);
    }

    /**
     * Waits for the config on the calling (ad worker) thread, since the type managers and the
     * partners are set up from it right after.
     */
    public void init(Application application) {
        JsonObject params = new AdConfigLoader.AdConfigParamBuilder(application)
                .setChannel(ZenApp.INSTANCE.getChannel())
                .setAdjustId(ZenRuntimeProperties.getAdjustId())
                .setUserId(ZenRuntimeProperties.getUserId())
                .build();
        // Counted down by the callback on success and on failure, so a failed reply ends the wait
        // early.
        CountDownLatch latch = new CountDownLatch(1);
        new AdConfigLoader(Configs.INSTANCE.getAdConfigApiUrl()).loadConfig(params, (success, configJson, errorReason) -> {
            if (success) {
                getAdPreferences().edit().putString(AdConstant.AD_KEY_LOCALSTOREDCONFIG, configJson.toString()).apply();
                applyConfig(configJson);
            } else {
                loadFailedReason = errorReason;
            }
            latch.countDown();
        });
        try {
            // The boolean result is ignored; a timeout and an early reply both go on to the check
            // below.
            latch.await(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogTool.e(TAG, "init interrupted");
        }
        // Also true after an interruption or a failed reply; with no saved copy nothing is applied
        // and every category stays missing.
        if (!isConfigLoaded) {
            LogTool.e(TAG, "ad config not loaded from server: %s", loadFailedReason);
            String stored = getAdPreferences().getString(AdConstant.AD_KEY_LOCALSTOREDCONFIG, null);
            if (stored != null) {
                // Parses the string written from configJson.toString() on an earlier success.
                applyConfig(JsonParser.parseString(stored).getAsJsonObject());
            }
        }
    }

    /**
     * Lists, set and categories are emptied and refilled, but mediationProvider, adgroupId and
     * adgroupName keep their previous values when their key is absent.
     */
    private synchronized void applyConfig(JsonObject json) {
        Gson gson = new Gson();
        // A new list replaces the old one, so a list returned earlier by getAdPartnerList keeps
        // the old partners.
        adPartnerList = convertAdPartners(json.getAsJsonArray("partners"));
        categories.clear();
        // Only the ad types AdConstant knows are read; other top-level keys are ignored.
        for (String adType : AdConstant.getAllAdTypes()) {
            if (json.has(adType)) {
                categories.put(adType, gson.fromJson(json.get(adType), AdCategory.class));
            }
        }
        trackingProviders.clear();
        if (json.has("trackingProviders")) {
            for (JsonElement provider : json.getAsJsonArray("trackingProviders")) {
                trackingProviders.add(provider.getAsString());
            }
        }
        appOpenSupplierSet.clear();
        if (json.has("appOpenSuppliers")) {
            for (JsonElement supplier : json.getAsJsonArray("appOpenSuppliers")) {
                appOpenSupplierSet.add(supplier.getAsString());
            }
        }
        if (json.has("mediationProvider")) {
            mediationProvider = json.get("mediationProvider").getAsString();
        }
        if (json.has("adgroupId")) {
            adgroupId = json.get("adgroupId").getAsInt();
        }
        if (json.has("adgroupName")) {
            adgroupName = json.get("adgroupName").getAsString();
        }
        isConfigLoaded = true;
        LogTool.i(TAG, "ad config applied, partners: %d, ad types: %s", adPartnerList.size(), categories.keySet());
    }

    public static List<AdPartner> convertAdPartners(JsonArray partners) {
        Gson gson = new Gson();
        List<AdPartner> list = new ArrayList<>();
        // Each element becomes one AdPartner, in array order.
        for (JsonElement partner : partners) {
            list.add(gson.fromJson(partner, AdPartner.class));
        }
        return list;
    }

    /**
     * A type missing from the config gets an empty category, so it has no placements.
     */
    public synchronized AdCategory getAdCategoryByAdType(String adType) {
        AdCategory category = categories.get(adType);
        // A new empty category is built on every call for a missing type.
        return category != null ? category : new AdCategory();
    }

    public synchronized List<AdPartner> getAdPartnerList() {
        return adPartnerList;
    }

    public List<String> getTrackingProviders() {
        // Returns the live list that applyConfig clears and refills; the same holds for the
        // supplier set.
        return trackingProviders;
    }

    public Set<String> getAppOpenSupplierSet() {
        return appOpenSupplierSet;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public int getAdgroupId() {
        return adgroupId;
    }

    public String getAdgroupName() {
        return adgroupName;
    }

    public void validateModule(ZenModuleValidationResult result) {
        if (!isConfigLoaded) {
            // The reason is null when the wait timed out without any reply.
            result.addIssue("Ad config is not loaded.", "Reason: " + loadFailedReason + ", url: " + Configs.INSTANCE.getAdConfigApiUrl());
        }
    }
}
