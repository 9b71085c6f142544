/*
 * Holds the placements configured for one ad type and drives their caching, showing and listener
 * notifications. The enabled flag, the show count and the new-user start time are kept in private
 * shared preferences, under keys built from the ad type. init builds the placements once, then
 * runs cache rounds right away or after a delay on the ad worker handler. Each round notes why
 * caching could not go ahead in adCacheRecords, and reportCacheRecord sends those notes to
 * tracking. show and getTopInstance fall back from a slot to its alternate placement, then to the
 * default placement.
 */
package com.velsavan.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsavan.ad.AdListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.Placement;
import com.velsavan.ad.model.po.AdCategory;
import com.velsavan.ad.model.po.AdPlacement;
import com.velsavan.ad.tracking.trackers.AdTracker;
import com.velsavan.ad.ui.listviewadapter.AdTypeListItem;
import com.velsavan.core.LogTool;
import com.velsavan.core.ui.listview.ListItem;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;

public abstract class BasePlacementManager implements AdTypeManager {
    final static private String tag = "tortanixPlacementManager ->";
    /**
     * Backed by the "zad_local_setting" file, which is shared with every subclass. Each ad type
     * stores its flags under its own type name as a key prefix.
     */
    public final SharedPreferences preferences;
    public boolean enabled;
    /**
     * The enabled value read from preferences at construction. setEnabled uses it to decide
     * whether enabling at runtime needs an immediate timer check.
     */
    public boolean enabledOnLaunch;
    public AdCategory adCategory;
    /**
     * Set once by initPlacements and never cleared, so placements are built at most once per
     * manager.
     */
    public boolean initialized = false;
    public int showCount = 0;
    /**
     * Whole days since newUserBeginTime, computed once in the constructor. It does not advance
     * while the process runs.
     */
    public int showDays = 0;
    /**
     * Epoch seconds at which the new-user day window started. 0 means the window has not started
     * yet.
     */
    public long newUserBeginTime = 0;
    /**
     * Diagnostic notes keyed by what blocked caching, with the reason as the value. A key is
     * removed once its condition clears, so an empty map means the last rounds had no problem.
     */
    public Map<String, String> adCacheRecords = new ConcurrentHashMap<>();
    /**
     * Counts cache rounds, but only up to 4. It is shared by cache and checkCacheWithTimer to
     * limit how many rounds send a report.
     */
    public Integer cacheAttempts = 0;

    public List<AdListener> adListeners = new ArrayList<>();
    public AdInstance showingInstance;
    /**
     * Keyed by slot from the config. A later config entry with the same slot replaces an earlier
     * one.
     */
    public Map<String, Placement> placements = new ConcurrentHashMap<>();
    public Placement defaultPlacement;
    /**
     * Ad instances waiting for their partner to become ready. The skip-list set orders them by
     * AdInstance's natural ordering and drops any instance that compares equal to one already
     * queued.
     */
    public ConcurrentSkipListSet<AdInstance> cacheQueue = new ConcurrentSkipListSet<>();

    /**
     * Calls getAdType from the constructor, so a subclass must return its type without depending
     * on its own fields, which are not yet set.
     */
    public BasePlacementManager(Context context) {
        preferences = context.getSharedPreferences("zad_local_setting", Context.MODE_PRIVATE);
        enabled = preferences.getBoolean(getAdType(), false);
        enabledOnLaunch = enabled;
        showCount = preferences.getInt(getAdType() + "_showCount", 0);
        newUserBeginTime = preferences.getLong(getAdType() + "_beginTime", 0);
        // For example, a begin time 200000 seconds in the past gives 200000 / 86400 = 2 whole
        // days.
        if (newUserBeginTime > 0) {
            // whole days elapsed since the new-user period began
            showDays = (int) ((new Date().getTime() / 1000 - newUserBeginTime) / (60 * 60 * 24));
        }
    }

    /**
     * Builds one Placement per config entry, records the default one, then starts the first cache
     * round. It returns false if the manager is already initialized or if anything throws.
     */
    public boolean initPlacements(AdCategory adCategery, long delayTime) {
        if (initialized) {
            return false;
        }

        try {
            // The flag is set before any work, so a later call returns false even if this one
            // threw partway through.
            initialized = true;
            this.adCategory = adCategery;
            for (AdPlacement entry : adCategery.placements) {
                Placement placement = Placement.create(this, entry);
                // Entries that Placement.create rejects are logged and skipped, and the rest still
                // load.
                if (placement == null) {
                    LogTool.e(tag, "Failed to create %s Placement from config entry: %s, %s",
                            getAdType(), entry.slot, entry);
                    continue;
                }
                placements.put(entry.slot, placement);
                // If several entries are marked default, the last one in config order becomes
                // defaultPlacement.
                if (placement.isDefault()) {
                    defaultPlacement = placement;
                }
            }
            // A positive delay posts the first round to the ad worker handler. Otherwise the round
            // runs synchronously on the calling thread.
            if (delayTime > 0) {
                Handler adWorkerHandler = AdManager.getInstance().getAdWorkerHandler();
                adWorkerHandler.postDelayed(this::cache, delayTime);
            } else {
                this.cache();
            }
            LogTool.i(tag, "placementManger for adType: " + getAdType() + " initialized");
            return true;
        } catch (Exception e) {
            LogTool.e(tag, e.getLocalizedMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Errors are logged and swallowed so that diagnostics never interrupt a cache round.
     */
    public void addAdCacheRecord(String key, String msg) {
        try {
            adCacheRecords.put(key, msg);
        } catch (Exception e) {
            LogTool.e(tag, e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void removeAdCacheRecord(String key) {
        try {
            if (adCacheRecords.containsKey(key)) {
                adCacheRecords.remove(key);
            }
        } catch (Exception e) {
            LogTool.e(tag, e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public final void clearAdCacheRecords() {
        try {
            adCacheRecords.clear();
        } catch (Exception e) {
            LogTool.e(tag, e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void addAdListener(AdListener listener) {
        adListeners.add(listener);
    }

    /**
     * Queued instances are cached later by cacheQueuedInstances, which runs at the end of each
     * checkCacheWithTimer call.
     */
    public void addToCacheQueue(AdInstance adInstance) {
        cacheQueue.add(adInstance);
    }

    /**
     * Caches every queued instance whose partner is ready and removes it from the queue. Instances
     * whose partner is not ready stay queued for the next call, with a note for that partner.
     */
    public final void cacheQueuedInstances() {
        if (cacheQueue.isEmpty()) {
            addAdCacheRecord(getAdType() + "PlacementManager_queue", "no adInstance in cache queue");
        } else {
            Iterator<AdInstance> iterator = cacheQueue.iterator();
            while (iterator.hasNext()) {
                AdInstance inst = iterator.next();
                if (!AdManager.getInstance().getPartnerManager().isPartnerIsReadyToUse(inst.adunit.partner)) {
                    addAdCacheRecord("AdPartner_" + inst.adunit.partner, "adPartner " + inst.adunit.partner + " not ready");
                    continue;
                }
                inst.cache();
                // The skip-list iterator supports removal while iterating, so a cached instance
                // leaves the queue without disturbing the loop.
                iterator.remove();
                removeAdCacheRecord("AdPartner_" + inst.adunit.partner);
            }
            // The queue note is cleared after the loop even if some instances are still waiting.
            // The partner notes added above keep those instances visible.
            removeAdCacheRecord(getAdType() + "PlacementManager_queue");
        }
    }

    /**
     * Sends one "ad_cache_record" event with the ad type, every placement slot and either result
     * true or the current notes. It then clears the notes, so each report covers only the period
     * since the previous one.
     */
    public final void reportCacheRecord() {
        try {
            AdTracker tracker = new AdTracker("ad_cache_record")
                    .addProperty("adType", getAdType());
            JsonArray placementArray = new JsonArray();

            for (String key : placements.keySet()) {
                placementArray.add(key);
            }
            tracker.addProperty("placements", placementArray);

            // Result true means no note is outstanding. A round blocked by the manager being
            // disabled still reports false through its "not enabled" note.
            if (adCacheRecords.isEmpty()) {
                tracker.addProperty("result", true);
            } else {
                tracker.addProperty("result", false);
                JsonObject properties = new JsonObject();
                for (Map.Entry<String, String> entry : adCacheRecords.entrySet()) {
                    properties.addProperty(entry.getKey(), entry.getValue());
                }
                tracker.addProperty("records", properties);
            }
            tracker.send();
            // Clearing happens only after a successful send. If building or sending throws, the
            // notes are kept for the next report.
            clearAdCacheRecords();
        } catch (Exception e) {
            LogTool.e(tag, e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * The counter check reports the previous round's notes before this round adds new ones. From
     * cacheAttempts 0, the first round only increments to 1, rounds two to four report and
     * increment up to 4, and later rounds report nothing. show reports on every call.
     */
    public void cache() {
        // the records of the first few cache rounds are reported
        if (cacheAttempts <= 3) {
            if (cacheAttempts > 0) {
                reportCacheRecord();
            }
            cacheAttempts += 1;
        }

        // The manager-level note shares one key for both "not enabled" and "no placement". It is
        // removed only when a round reaches every placement.
        if (!this.isEnabled()) {
            addAdCacheRecord(getAdType() + "PlacementManager", "not enabled");
            return;
        }
        if (placements.isEmpty()) {
            addAdCacheRecord(getAdType() + "PlacementManager", "no placement");
            return;
        }
        // Each enabled placement caches on its own. A disabled or null one gets a per-slot note,
        // which stays until the records are cleared.
        for (Map.Entry<String, Placement> entry : placements.entrySet()) {
            Placement placement = entry.getValue();
            if (placement != null && placement.isEnabled()) {
                placement.cache();
            } else {
                addAdCacheRecord("Placement_" + entry.getKey(),
                        "placement " + entry.getKey() + " is null or not enabled");
            }
        }
        removeAdCacheRecord(getAdType() + "PlacementManager");
    }

    /**
     * The timer-driven counterpart of cache. It asks each placement to check and cache, then
     * drains the partner-wait queue, and shares the cacheAttempts reporting limit with cache.
     */
    public void checkCacheWithTimer() {
        if (cacheAttempts <= 3) {
            if (cacheAttempts > 0) {
                reportCacheRecord();
            }
            cacheAttempts += 1;
        }

        // Reads the field directly, not the synchronized isEnabled that cache uses.
        if (!enabled) {
            addAdCacheRecord(getAdType() + "PlacementManager", "not enabled");
            return;
        }

        if (placements.isEmpty()) {
            addAdCacheRecord(getAdType() + "PlacementManager", "no placement");
        } else {
            for (Map.Entry<String, Placement> entry : placements.entrySet()) {
                Placement placement = entry.getValue();
                if (placement != null && placement.isEnabled()) {
                    placement.checkAndCacheWithTimer();
                } else {
                    addAdCacheRecord("Placement_" + entry.getKey(),
                            "placement " + entry.getKey() + " is null or not enabled");
                }
            }
            removeAdCacheRecord(getAdType() + "PlacementManager");
        }

        // The queue is drained on every enabled call, even when there are no placements.
        this.cacheQueuedInstances();
    }

    /**
     * Clears cached ads on every non-null placement, including disabled ones. setEnabled calls
     * this when the type is turned off.
     */
    public void clearCachedAds() {
        for (Map.Entry<String, Placement> entry : placements.entrySet()) {
            Placement placement = entry.getValue();
            if (placement != null) {
                placement.clearCachedAds();
            }
        }
    }

    @Override
    public List createDebugUIItems(boolean runtime) {
        return AdTypeManager.super.createDebugUIItems(runtime);
    }

    @Override
    public ListItem createAdTypeUIItem() {
        // Shows new-user progress only when the category sets a count or day limit. For example,
        // "ShowCount:3/5, ShowDay:1/2" reads as 3 of 5 shows and 1 of 2 days.
        if (adCategory != null && (adCategory.newuserImpressionCount > 0 || adCategory.newuserImpressionDay > 0)) {
            return new AdTypeListItem(getAdType(), "ShowCount:" + showCount + "/" + adCategory.newuserImpressionCount
                    + ", ShowDay:" + showDays + "/" + adCategory.newuserImpressionDay
                    + ",  Activated:" + this.isNewUserProtectionActivated());
        } else {
            return AdTypeManager.super.createAdTypeUIItem();
        }
    }

    @Override
    public String getAdInfo() {
        StringBuilder info = new StringBuilder("\nAdType: " + getAdType() + " is enabled: " + enabled);
        for (Map.Entry<String, Placement> entry : placements.entrySet()) {
            Placement placement = entry.getValue();
            if (placement != null) {
                info.append(placement.getAdInfo());
            }
        }
        return info.toString();
    }

    /**
     * Returns 0 when getTopInstance finds nothing, including for unknown or disabled slots.
     */
    @Override
    public float getEcpm(String slot) {
        AdInstance adInstance = this.getTopInstance(slot);
        if (adInstance == null) {
            return 0;
        }
        return adInstance.getEcpm();
    }

    public Placement getPlacement(String slot) {
        return placements.get(slot);
    }

    @Override
    public List<Placement> getPlacementsArray() {
        return new ArrayList<>(placements.values());
    }

    public int getShowCount() {
        return showCount;
    }

    /**
     * True when the slot's placement has an ad, or its enabled alternate has one, or it uses the
     * default as alternate and the default has one. It is false for unknown or disabled slots.
     */
    @Override
    public synchronized boolean hasAd(String slot) {
        Placement placement = placements.get(slot);
        if (placement != null && placement.isEnabled()) {
            Placement alternatePlacement = placements.get(placement.getAlternate());
            if (!placement.hasAd() && !(alternatePlacement != null && alternatePlacement.isEnabled() && alternatePlacement.hasAd())) {
                // Reaching this check means neither the placement nor its alternate can serve, so
                // the default placement is the last fallback.
                if (!placement.isUseDefaultAsAlternate() || defaultPlacement == null || !defaultPlacement.hasAd()) {
                    return false;
                }
            }
            return true;
        } else {
            LogTool.e(tag, "no valid placement is found by type:" + this.getAdType() + " slot:" + slot + " or placement is not enabled.");
            return false;
        }
    }

    /**
     * Placements are built only for a type enabled at call time. A type enabled later gets them
     * through setEnabled.
     */
    public boolean init(AdConfigManager adConfigManager, long delay) {
        if (enabled) {
            return initPlacements(adConfigManager.getAdCategoryByAdType(getAdType()), delay);
        }
        return false;
    }

    /**
     * True when there are no placements, or when every non-null placement reports itself empty.
     */
    @Override
    public boolean isEmpty() {
        for (Map.Entry<String, Placement> entry : placements.entrySet()) {
            Placement placement = entry.getValue();
            if (placement != null && !placement.isEmptyPlacement()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Set to true only when setEnabled enables the type at runtime, and never reset by this class.
     */
    public boolean runtimeEnabled;

    public boolean isEnabledDuringRuntime() {
        return runtimeEnabled;
    }

    /**
     * Protection lasts until the configured limits are reached. Call it only after adCategory is
     * set, because it reads the category without a null check.
     */
    public boolean isNewUserProtectionActivated() {
        boolean activated = true;
        // With both limits set, both must be reached to end protection. For example, with 5 shows
        // and 2 days configured, showCount 6 with showDays 1 still returns true.
        if (adCategory.newuserImpressionCount > 0 && adCategory.newuserImpressionDay > 0) {
            if (adCategory.newuserImpressionCount <= showCount
                    && adCategory.newuserImpressionDay <= showDays) {
                activated = false;
            }
        } else {
            // With only a count limit, protection holds while fewer shows than the limit have been
            // recorded.
            if (adCategory.newuserImpressionCount > 0) {
                activated = adCategory.newuserImpressionCount > showCount ? true : false;
            } else {
                // With neither limit set, this compares 0 with showDays, which gives false for any
                // elapsed day count.
                activated = adCategory.newuserImpressionDay > showDays ? true : false;
            }
        }
        return activated;
    }

    @Override
    public boolean isPlacementEnabled(String slot) {
        try {
            Placement placement = placements.get(slot);
            if (placement != null) {
                return placements.get(slot).isEnabled();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * showingInstance is set by show and cleared by the close, open-failed and show-failed
     * notifications.
     */
    @Override
    public boolean isShowing() {
        if (showingInstance == null) {
            return false;
        }
        return showingInstance.isShowing();
    }

    /**
     * Listeners run in registration order on the caller's thread. showingInstance is cleared only
     * after every listener has returned.
     */
    public void notifyAdClosed(String slot, String customParams, boolean complete) {
        LogTool.i("tortanix", "notifyAdClosed");
        for (AdListener adListener : adListeners) {
            adListener.onAdClosed(slot, customParams, complete);
        }
        showingInstance = null;
    }

    public void notifyAdOpenFailed(String slot, String customParams) {
        LogTool.i("tortanix", "notifyAdOpenFailed");
        for (AdListener adListener : adListeners) {
            adListener.onAdOpenFailed(slot, customParams);
        }
        showingInstance = null;
    }

    /**
     * Unlike the close and failure notifications, this one keeps showingInstance, because the ad
     * is still on screen.
     */
    public void notifyAdOpened(String slot, String customParams) {
        LogTool.i("tortanix", "notifyAdOpened");
        for (AdListener adListener : adListeners) {
            adListener.onAdOpened(slot, customParams);
        }
    }

    /**
     * Tells the listeners the open failed, then sends a "<adType>_show" tracking event with result
     * false, the reason, and the class names of the parent and top activities when they are known.
     * adInstance may be null when the failure happened before an instance was picked.
     */
    @Override
    public void notifyAdShowFailed(String slot, AdInstance adInstance, String reason, String customParams, Activity parentView) {
        try {
            String adId = "";
            if (adInstance != null && adInstance.adunit != null) {
                adId = adInstance.adunit.id;
            }

            LogTool.e("tortanix", String.format("Show ad: %s failed in slot: %s, because %s. with params: %s", adId, slot, reason, customParams));
            for (AdListener adListener : adListeners) {
                adListener.onAdOpenFailed(slot, customParams);
            }

            AdTracker tracker = new AdTracker(getAdType() + "_show")
                    .setAdInstance(adInstance)
                    .addProperty("result", false)
                    .addProperty("adType", getAdType())
                    .addProperty("slot", slot)
                    .addProperty("customParams", customParams)
                    .addProperty("reason", reason);

            if (parentView != null) {
                tracker.addProperty("parentView", parentView.getClass().getName());
            }
            Activity topActivity = AdManager.getInstance().getTopActivity();
            if (topActivity != null) {
                tracker.addProperty("topView", topActivity.getClass().getName());
            }
            tracker.send();

            // Cleared only after the tracker is sent. If anything above throws, showingInstance
            // keeps its value.
            showingInstance = null;
        } catch (Exception e) {
            LogTool.e(tag, e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void printAdInfo() {
        LogTool.e("tortanix", this.getAdInfo());
    }

    @Override
    public void removeAdListener(AdListener listener) {
        adListeners.remove(listener);
    }

    public void resetPlacementCacheTime() {
        for (Map.Entry<String, Placement> entry : placements.entrySet()) {
            Placement placement = entry.getValue();
            if (placement != null && placement.isEnabled()) {
                placement.resetCacheTime();
            }
        }
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it persists the new flag under the ad
     * type key before running the enable or disable steps.
     */
    @Override
    public synchronized void setEnabled(boolean toEnable) {
        if (this.enabled == toEnable) {
            return;
        }

        SharedPreferences.Editor editor = null;
        editor = preferences.edit();

        enabled = toEnable;
        editor.putBoolean(getAdType(), toEnable);
        editor.apply();

        // Enabling builds the placements if they were never built. A type that was off at launch
        // has had no timer round yet, so one runs here right away.
        if (toEnable) {
            runtimeEnabled = true;
            AdCategory adCategory = AdConfigManager.getInstance().getAdCategoryByAdType(getAdType());
            this.initPlacements(adCategory, 0);
            if (!enabledOnLaunch) {
                this.checkCacheWithTimer();
            }
        }

        // Disabling drops every cached ad. Enabling resets the placements' cache timers.
        if (!toEnable) {
            this.clearCachedAds();
        } else {
            this.resetPlacementCacheTime();
        }

        LogTool.i(tag, "setAdType:" + this.getAdType() + " " + (toEnable ? "enabled" : "disabled"));
    }

    /**
     * The default placement cannot be switched on or off, so it stays available as a fallback.
     */
    @Override
    public void setPlacementEnabled(String slot, boolean enabled) {
        Placement placement = placements.get(slot);
        if (placement != null) {
            if (placement.isDefault()) {
                return;
            }
            if (enabled != placement.isEnabled()) {
                placement.setEnabled(enabled);
                LogTool.i(tag, "setPlacementEnabled: " + slot + " enabled: " + enabled);
            } else {
                LogTool.i(tag, "setPlacementEnabled: " + slot + " skipped.");
            }
        } else {
            LogTool.e(tag, "setPlacementEnabled: %s is not exist.", slot);
        }
    }

    /**
     * Reports cache notes and logs the ad info first. It then picks an instance from the slot, its
     * alternate or the default placement, and shows it, and the show count goes up after every
     * show attempt whether or not it succeeded.
     */
    @Override
    public void show(String slot, String customParams, Activity parentView) {
        reportCacheRecord();
        printAdInfo();

        Placement placement = placements.get(slot);
        if (placement == null) {
            notifyAdShowFailed(slot, null, "placement " + slot + " is not in placementMap.", customParams, parentView);
            return;
        }
        if (!placement.isEnabled()) {
            notifyAdShowFailed(slot, null, "placement " + slot + " is disabled.", customParams, parentView);
            return;
        }
        // Uses pickTopAdInstance, while getTopInstance only calls getTopAdInstance. Each fallback
        // is checked with getTopAdInstance before its pickTopAdInstance is called.
        AdInstance adInstance = placement.pickTopAdInstance();
        if (adInstance == null) {
            // The default placement is used only when the requested slot is not the default
            // itself.
            Placement alternatePlacement = placements.get(placement.getAlternate());
            if (alternatePlacement != null && alternatePlacement.isEnabled() && alternatePlacement.getTopAdInstance() != null) {
                adInstance = alternatePlacement.pickTopAdInstance();
            } else if (placement.isUseDefaultAsAlternate() && defaultPlacement != null
                    && !placement.getSlot().equals(defaultPlacement.getSlot()) && defaultPlacement.getTopAdInstance() != null) {
                adInstance = defaultPlacement.pickTopAdInstance();
            }
        }
        if (adInstance == null) {
            notifyAdShowFailed(slot, null, "placement " + slot + " ad instance has no ad.", customParams, parentView);
            // With no ad to show, the failure is reported and a cache round starts for this
            // placement only.
            placement.cache();
            return;
        }

        // Set before calling show so that isShowing is true while the partner displays the ad and
        // any callback fires.
        showingInstance = adInstance;
        boolean success = adInstance.show(slot, customParams, parentView);
        if (!success) {
            notifyAdShowFailed(slot, adInstance, "Partner " + adInstance.adunit.partner + " - " + adInstance.adunit.id + ", return show failed.", customParams, parentView);
        }
        recordShowCount(showCount + 1);
    }

    /**
     * Persists the new count. Once it reaches the new-user count limit and a day limit exists, it
     * stamps the day window's start in epoch seconds, only once. For example, with a count limit
     * of 3 the third show starts the day count.
     */
    public void recordShowCount(int value) {
        try {
            showCount = value;
            preferences.edit().putInt(getAdType() + "_showCount", showCount).apply();
            if (adCategory != null && showCount >= adCategory.newuserImpressionCount) {
                // With a count limit of 0, the first recorded show starts the day window.
                if (adCategory.newuserImpressionDay > 0 && newUserBeginTime <= 0) {
                    newUserBeginTime = new Date().getTime() / 1000;
                    preferences.edit().putLong(getAdType() + "_beginTime", newUserBeginTime).apply();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the top instance for a slot, falling back like show does. Null means the slot is
     * unknown, disabled or has nothing cached.
     */
    public AdInstance getTopInstance(String slot) {
        Placement placement = placements.get(slot);
        if (placement == null) {
            LogTool.e("tortanix", "getTopInstance, failed, " + slot + " does not exist.");
            return null;
        }

        if (!placement.isEnabled()) {
            LogTool.e("tortanix", "getTopInstance, failed, placement " + slot + " is not enabled. use setPlacementEnabled to set it enable.");
            return null;
        }

        AdInstance adInstance = placement.getTopAdInstance();
        if (adInstance == null) {
            Placement alternatePlacement = placements.get(placement.getAlternate());
            if (alternatePlacement != null && alternatePlacement.isEnabled() && alternatePlacement.getTopAdInstance() != null) {
                adInstance = alternatePlacement.getTopAdInstance();
            } else if (placement.isUseDefaultAsAlternate() && defaultPlacement != null
                    && defaultPlacement.getTopAdInstance() != null) {
                adInstance = defaultPlacement.getTopAdInstance();
            }
        }
        return adInstance;
    }

    @Override
    public abstract String getAdType();
}
