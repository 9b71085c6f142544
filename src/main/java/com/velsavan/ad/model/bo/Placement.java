/*
 * Keeps the loaded ad instances for one ad type and slot, and starts new loads for them. The
 * constructor builds one instance group per configured adunit group. cache() asks every group to
 * load, throttled by lastCacheTime, and addAdInstance puts finished instances into a concurrent
 * sorted set capped by maxCacheCount. pickTopAdInstance takes an instance out of that set. Every
 * add or removal is announced to the registered listeners and posted as a debug-view refresh
 * event. The enabled flag is stored in SharedPreferences under "adType_slot", and disabling a
 * placement clears its unshown cached ads.
 */
package com.velsavan.ad.model.bo;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.common.FormatTool;
import com.velsavan.ad.manager.BasePlacementManager;
import com.velsavan.ad.message.RefreshDebugViewMessage;
import com.velsavan.ad.model.po.AdPlacement;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.tracking.trackers.AdTracker;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentSkipListSet;

import org.greenrobot.eventbus.EventBus;

public class Placement {
    /**
     * Callbacks for changes to the cached set. The removal callback carries no instance, so
     * listeners must read the placement again to see what is left.
     */
    public interface Listener {
        void onAdInstanceAdded(Placement placement, AdInstance adInstance);
        void onAdInstanceRemoved(Placement placement);
    }
    private static final String TAG = "tortanixPlacement ->";
    private BasePlacementManager placementManager;
    private AdPlacement adPlacement;
    private String adType;
    private String slot;
    /**
     * A value of 0 or less means no upper cap, because addAdInstance only evicts when
     * maxCacheCount > 0.
     */
    private int maxCacheCount;
    /**
     * Clamped to at least 1 in the constructor. The cache stops asking for more instances once
     * this many are held.
     */
    private int minCacheCount;
    private String alternate;
    private SharedPreferences sharedPreferences;
    /**
     * Time in milliseconds of the last cache() that passed checkCacheable. A value of 0 means the
     * next cache() is never held back by the interval.
     */
    private long lastCacheTime = 0;
    private boolean isEnabled;
    private long createdTimestamp;
    /**
     * One-shot flag: trackFirstLoad clears it the first time an instance is added.
     */
    private boolean shouldTrackFirstLoad;
    /**
     * Ordered by AdInstance's own ordering. getTopAdInstance and checkEcpmCacheable treat first()
     * as the highest-priced entry.
     */
    private ConcurrentSkipListSet<AdInstance> adInstanceSet;
    /**
     * Also stored in adInstanceGroupMap. If the config has several bidding groups, this field ends
     * up holding the last one built.
     */
    private BidInstanceGroup adBidInstanceGroup = null;

    protected List<Listener> mListeners = new ArrayList<>();
    /**
     * Keyed by adunit group name, plus "_DEBUG_GROUP" and the lazily made bidding group's name.
     */
    protected Map<String , AdInstanceGroup> adInstanceGroupMap = new HashMap<>();

    /**
     * Returns null instead of throwing when the type or config is missing, or when the config has
     * no adunit groups. A placement built this way has no manager, so its cache records are
     * dropped.
     */
    public static Placement create(String adType, AdPlacement adPlacement) {
        if (adType == null ||
            adPlacement == null ||
            adPlacement.adunitGroup == null ||
            adPlacement.adunitGroup.isEmpty()
            ) {
            return null;
        } else {
            return new Placement(adType, adPlacement);
        }
    }

    public static Placement create(BasePlacementManager placementManager, AdPlacement adPlacement) {
        if (placementManager == null ||
                adPlacement == null ||
                adPlacement.adunitGroup == null ||
                adPlacement.adunitGroup.isEmpty()
        ) {
            return null;
        } else {
            Placement placement = new Placement(placementManager.getAdType(), adPlacement);
            placement.placementManager = placementManager;
            // Overrides the constructor's value: first-load tracking happens only if the manager
            // was not enabled during runtime and this placement starts enabled.
            placement.shouldTrackFirstLoad = !placementManager.isEnabledDuringRuntime() && placement.isEnabled;
            return placement;
        }
    }

    /**
     * Needs AdManager's activity to be available already, because the preferences are read from
     * it.
     */
    private Placement(String adType, AdPlacement adPlacement) {
        this.adInstanceSet = new ConcurrentSkipListSet<>();
        this.adType = adType;
        this.slot = adPlacement.slot;
        this.maxCacheCount = adPlacement.maxCacheCount;
        this.minCacheCount = Math.max(adPlacement.minCacheCount, 1);
        this.alternate = adPlacement.alternate == null ? "" : adPlacement.alternate;
        this.adPlacement = adPlacement;

        this.sharedPreferences = AdManager.getInstance().getActivity().getSharedPreferences("zad_local_setting", Context.MODE_PRIVATE);

        createdTimestamp = Calendar.getInstance().getTimeInMillis();

        // isEnabled is still false here. Passing false to setEnabled therefore returns at once,
        // while true writes the preference back, resets the cache time and logs.
        boolean shouldEnabled = sharedPreferences.getBoolean(this.getAdType() + "_" + this.getSlot(), false);
        setEnabled(shouldEnabled);
        // 对于enable的default 如果没有配置过 就直接enable
        if (!shouldEnabled && isDefault()) {
            // A default slot with no stored value gets enabled, and setEnabled also stores true.
            // isEnabled() reports default slots as enabled either way.
            setEnabled(true);
        }

        shouldTrackFirstLoad = isEnabled;

        for (Map.Entry<String, AdunitGroup> entry: adPlacement.adunitGroup.entrySet()) {
            AdunitGroup adunitGroup = entry.getValue();
            // Writes the map key into the shared config object, so each group knows its own name.
            adunitGroup.name = entry.getKey();
            AdInstanceGroup adInstanceGroup;
            if (adunitGroup.isBiddingGroup) {
                adBidInstanceGroup = BidInstanceGroup.create(this, adunitGroup);
                adInstanceGroup = adBidInstanceGroup;
            } else {
                adInstanceGroup = AdInstanceGroup.create(this, adunitGroup);
            }
            // Groups whose factory returns null are left out, which can leave the map empty;
            // checkCacheable then refuses every cache.
            if (adInstanceGroup != null) {
                adInstanceGroupMap.put(entry.getKey(), adInstanceGroup);
            }
        }

    }

    public AdPlacement getAdPlacement() {
        return this.adPlacement;
    }

    public BasePlacementManager getPlacementManager() {
        return placementManager;
    }

    public String getAdType() {
        return adType;
    }

    public String getSlot() {
        return slot;
    }

    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    public int getMinCacheCount() {
        return minCacheCount;
    }

    public String getAlternate() {
        return alternate == null ? "" : alternate;
    }

    public boolean isDefault() {
        return "default".equals(slot);
    }

    public boolean isDisableDefaultAsAlternate() {
        return adPlacement.disableDefaultAsAlternate || isDefault();
    }

    public boolean isUseDefaultAsAlternate() {
        return !isDisableDefaultAsAlternate();
    }

    private long getCacheInterval() {
        // "appOpen" has no interval. In checkCacheable the elapsed time is never negative, so a
        // difference compared against 0 never blocks.
        return "appOpen".equals(this.adType) ? 0 : AdConstant.AD_CACHE_INTERVAL;
    }

    public AdInstance getTopAdInstance() {
        return getTopAdInstance(0D);
    }
    /**
     * Walks the set from the start and keeps each instance whose eCPM is not below the previous
     * one, stopping at the first drop. For eCPMs 5, 5, 3 with unitPrice 0: 5 is kept and the bar
     * becomes 5, the second 5 is kept, 3 stops the walk, and one of the two is chosen at random.
     * Returns null if the set is empty or the first entry is below unitPrice.
     */
    public AdInstance getTopAdInstance(double unitPrice) {
        if (adInstanceSet.size() > 0) {
            List<AdInstance> instances = new ArrayList<>(); // 准备给Ecpm相同的广告集合
            for (AdInstance adInstance: adInstanceSet) {
                if (adInstance.getEcpm() >= unitPrice) {
                    unitPrice = adInstance.getEcpm();
                    instances.add(adInstance);
                } else {
                    break;
                }
            }
            if (instances.size() > 0) {
                return instances.get(new Random().nextInt(instances.size()));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public AdInstance pickTopAdInstance() {
        return pickTopAdInstance(0D);
    }
    /**
     * The top instance is chosen with no floor, and then rejected if its adunit eCPM is below
     * unitPrice. A rejected instance stays cached.
     */
    public AdInstance pickTopAdInstance(double unitPrice) {
        AdInstance topAdInstance = getTopAdInstance();
        if (topAdInstance == null || topAdInstance.adunit.ecpm < unitPrice) {
            return null;
        }

        adInstanceSet.remove(topAdInstance);

        for (Listener listener: mListeners) {
            listener.onAdInstanceRemoved(this);
        }
        return topAdInstance;
    }

    public boolean hasCachedAdInstance(AdInstance adInstance) {
        return adInstanceSet.contains(adInstance);
    }

    /**
     * A duplicate is ignored with no callbacks. Otherwise the instance is added, may trigger
     * first-load tracking and is announced, all before the size cap is enforced.
     */
    public void addAdInstance(AdInstance adInstance) {
        if (adInstanceSet.contains(adInstance)) {
            return ;
        }
        adInstanceSet.add(adInstance);
        this.trackFirstLoad(adInstance);
        for (Listener listener: mListeners) {
            listener.onAdInstanceAdded(this, adInstance);
        }
        // With maxCacheCount 2 and a third instance added, the size is 3 > 2, so whatever sorts
        // last is polled and reset. That may be the instance just announced as added.
        if (maxCacheCount > 0 && adInstanceSet.size() > maxCacheCount) {
            AdInstance other = adInstanceSet.pollLast();
            other.resetAdStatus();

            for (Listener listener: mListeners) {
                listener.onAdInstanceRemoved(this);
            }
        }

        EventBus.getDefault().post(new RefreshDebugViewMessage());
    }

    /**
     * Each failure leaves a keyed record with the manager. cache() removes the "not enabled" and
     * "interval" records once a load starts.
     */
    private boolean checkCacheable() {
        if (!isEnabled()) {
            this.addAdCacheRecord("Placement_"+slot, "not enabled");
            return false;
        }
        if (adInstanceGroupMap.isEmpty()) {
            this.addAdCacheRecord("Placement_"+slot, "adInstanceGroupMap is empty");
            return false;
        }

        // A lastCacheTime in the future, for example after the device clock moved back, is reset
        // so that the interval check cannot block forever.
        if (lastCacheTime > Calendar.getInstance().getTimeInMillis()) {
            lastCacheTime = 0;
        }

        // Example: with a 30000 ms interval and the last load 12000 ms ago, 12000 < 30000, so
        // caching is refused and the record reports "12.00s".
        if (Calendar.getInstance().getTimeInMillis() - lastCacheTime < this.getCacheInterval()) {
            String message = "Cache ad failed, because placement - " + this.getAdType() + "[" + this.slot + "] is in caching interval";
            message += " to lastCacheTime : " + FormatTool.towPointFormat.format((Calendar.getInstance().getTimeInMillis() - lastCacheTime) / 1000D) + "s";
            this.addAdCacheRecord("Placement_"+slot + "_interval", message);
            return false;
        }
        return true;
    }

    public void addListener(Listener listener) {
        this.mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        this.mListeners.remove(listener);
    }

    //to cache ad
    public void cache() {
        if (!checkCacheable()) {
            return ;
        }

        lastCacheTime = Calendar.getInstance().getTimeInMillis();
        for (Map.Entry<String, AdInstanceGroup> entry : adInstanceGroupMap.entrySet()) {
            AdInstanceGroup adInstanceGroup = entry.getValue();
            if (adInstanceGroup != null) {
                adInstanceGroup.cache();
            } else {
                this.addAdCacheRecord("AdInstanceGroup_"+entry.getKey(), "adInstanceGroup " + entry.getKey() + " is null");
            }
        }
        // clear cache record
        removeAdCacheRecord("Placement_"+slot);
        removeAdCacheRecord("Placement_"+slot + "_interval");
    }

    /**
     * Drops the throttle and the not-ready ads first, so the groups load straight away and the
     * min-count checks see only usable instances.
     */
    public void cacheWithoutLoadInterval() {
        lastCacheTime = 0;
        clearInvalidAds();
        cache();
    }

    /**
     * Debug instances bypass every limit. Other instances are refused once minCacheCount are
     * cached, and non-bidding adunits also pass through the eCPM check.
     */
    public boolean checkAdInstanceCacheable(AdInstance adInstance) {
        if (adInstance == null) {
            com.velsavan.ad.common.LogTool.e(TAG, "checkAdInstanceCacheable failed, adInstance is null");
            return false;
        }

        if (adInstance.isDebugInstance()) {
            LogTool.d(TAG, "checkAdInstanceCacheable, give permission for debug adinstance");
            return true;
        }

        if (adInstanceSet.size() >= this.getMinCacheCount()) {
            LogTool.e("tortanix", "Cache ad skipped, because placement %s do not need more ad instance to be cached. (cached instance is more than minCacheCount.)", this.getSlot());
            return false;
        }
        Adunit adunit = adInstance.adunit;
        if (!adunit.isBidding && !this.checkEcpmCacheable(adunit.ecpm)) {
            com.velsavan.ad.common.LogTool.e("tortanix", "Cache ad failed, because adunit has lower price " + adInstance.getAdType() + "[" + adInstance.adunit.partner + "] : " + adInstance.adunit.id);

            return false;
        }

        return true;
    }

    public void checkAndCacheWithTimer() {
        clearInvalidAds();
        // Stale ads are removed first so that they do not count towards minCacheCount. The else
        // branch only leaves a record.
        if (adInstanceSet.isEmpty() || adInstanceSet.size() < this.minCacheCount) {
            this.cache();
        } else {
            this.addAdCacheRecord("Placement_"+slot, "cached max");
        }
    }


    /**
     * Always true while fewer than minCacheCount instances are held. Otherwise eCPM must be at
     * least that of the first cached instance; for example, 2.0 against a first instance at 3.5
     * gives false.
     */
    public boolean checkEcpmCacheable(double ecpm) {
        if (adInstanceSet.isEmpty()) {
            return true;
        }

        if (adInstanceSet.size() < minCacheCount) {
            return true;
        }

        return ecpm >= adInstanceSet.first().adunit.ecpm;
    }

    /**
     * Works only outside production. The debug group is created once, stored under "_DEBUG_GROUP",
     * and then asked to load on every call.
     */
    public boolean pushDebugInstance() {
        if (AdManager.isProduction()) {
            com.velsavan.ad.common.LogTool.e(TAG, "pushDebugInstance can only work in non-production mode");
            return false;
        }

        AdInstanceGroup instanceGroup = adInstanceGroupMap.get("_DEBUG_GROUP");
        if (instanceGroup == null) {
            instanceGroup = AdInstanceGroup.create(this, AdunitGroup.createDebugGroup("_DEBUG_GROUP"));
            if (instanceGroup == null) {
                com.velsavan.ad.common.LogTool.e(TAG, "pushDebugInstance, create debug instanceGroup failed.");
                return false;
            }

            adInstanceGroupMap.put("_DEBUG_GROUP", instanceGroup);
        }
        instanceGroup.cache();
        return true;
    }

    /**
     * Instances that are currently showing are kept. Listeners are told once, even if every
     * instance was showing and nothing was removed.
     */
    public void clearCachedAds() {
        if (adInstanceSet.size() == 0) {
            return;
        }
        for(Iterator<AdInstance> iterator = adInstanceSet.iterator(); iterator.hasNext(); ) {
            AdInstance instance = iterator.next();
            if (!instance.isShowing()) {
                instance.resetAdStatus();
                iterator.remove();
            }
        }

        for (Listener listener: mListeners) {
            listener.onAdInstanceRemoved(this);
        }
        EventBus.getDefault().post(new RefreshDebugViewMessage());
    }

    /**
     * Removing during a for-each is allowed here because the set's iterator is weakly consistent.
     * Listeners are notified once for each removed instance.
     */
    private void clearInvalidAds() {
        for (AdInstance instance: adInstanceSet) {
            if (!instance.isReady() && !instance.isShowing()) {
                adInstanceSet.remove(instance);

                for (Listener listener: mListeners) {
                    listener.onAdInstanceRemoved(this);
                }
                EventBus.getDefault().post(new RefreshDebugViewMessage());
                LogTool.d(TAG, "Removed expired ad :" + instance);
            }
        }
    }

    /**
     * A value equal to the current one changes nothing. Enabling clears the throttle so the next
     * cache() runs, and disabling drops cached ads that are not showing.
     */
    public void setEnabled(boolean enabled) {
        if (this.isEnabled == enabled) {
            return;
        }
        this.isEnabled = enabled;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(this.getAdType() + "_" + this.getSlot(), enabled);
        editor.apply();
        if (enabled) {
            resetCacheTime();
        } else {
            clearCachedAds();
        }

        LogTool.i(TAG, "setPlacement:" + this.getSlot() + " of type: " + this.getAdType() + (enabled ? " enabled" : " disabled"));

        ZenApp.INSTANCE.getTimeConsumingFromTortaNixInit("setPlacementEnabled");
    }

    public boolean isEnabled() {
        return this.isDefault() || this.isEnabled;
    }

    public void resetCacheTime() {
        this.lastCacheTime = 0;
    }

    /**
     * The flag is cleared before measuring, so an exception inside the try still stops any later
     * attempt.
     */
    public void trackFirstLoad(AdInstance instance) {
        if (!shouldTrackFirstLoad) {
            return;
        }
        this.shouldTrackFirstLoad = false;
        try {
            float timeConsumingFromTortaNixInit = ZenApp.INSTANCE.getTimeConsumingFromTortaNixInit("first_ad_loaded");
            float placementCreatedFromTortaNixInit = ZenApp.INSTANCE.getTimeConsumingFromTortaNixInit(this.getAdType() + "Manager_init", this.createdTimestamp);
            // Milliseconds converted to seconds: a load started 2500 ms after the placement was
            // created gives 2.5.
            float startCacheFromPlacementCreated = (instance.startCacheTime - this.createdTimestamp) * 0.001f;
            float adLoadedFromStartCache = instance.getCacheDuration();

            new AdTracker("first_ad_loaded")
                    .addProperty("adType", this.getAdType())
                    .addProperty("slot", this.getSlot())
                    .addProperty("timeConsumingFromTortaNixInit", timeConsumingFromTortaNixInit)
                    .addProperty("placementCreatedFromTortaNixInit", placementCreatedFromTortaNixInit)
                    .addProperty("startCacheFromPlacementCreated", startCacheFromPlacementCreated)
                    .addProperty("adLoadedFromStartCache", adLoadedFromStartCache)
                    .setAdInstance(instance)
                    .send();

            LogTool.d(TAG, "first_ad_loaded type:%s slot:%s \n" +
                    "timeConsumingFromTortaNixInit:%.2fs \n" +
                    "placementCreatedFromTortaNixInit:%.2fs \n" +
                    "startCacheFromPlacementCreated:%.2fs \n" +
                    "adLoadedFromStartCache:%.2fs",
                    this.getAdType(), this.getSlot(),
                    timeConsumingFromTortaNixInit,
                    placementCreatedFromTortaNixInit,
                    startCacheFromPlacementCreated,
                    adLoadedFromStartCache
            );

        } catch (Exception exception) {
            LogTool.d(TAG, "first_ad_loaded tracking error : " + exception.getLocalizedMessage());
        }

    }

    /**
     * Created lazily when the config had no bidding group, and registered in the group map under
     * its own name.
     */
    public BidInstanceGroup getAdBidInstanceGroup() {
        if (adBidInstanceGroup == null) {
            adBidInstanceGroup = BidInstanceGroup.create(this);
            adInstanceGroupMap.put(adBidInstanceGroup.getName(), adBidInstanceGroup);
        }
        return adBidInstanceGroup;
    }

    public void removeInstance(AdInstance adInstance) {
        adInstance.resetAdStatus();
        adInstanceSet.remove(adInstance);
        for (Listener listener: mListeners) {
            listener.onAdInstanceRemoved(this);
        }
        EventBus.getDefault().post(new RefreshDebugViewMessage());
    }

    public int getCachedCount() {
        return adInstanceSet.size();
    }

    public AdInstance[] getAdInstanceArray() {
        AdInstance[] array = new AdInstance[adInstanceSet.size()];
         return adInstanceSet.toArray(array);
    }

    public boolean hasAd() {
        return adInstanceSet.size() > 0;
    }

    public String getAdInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("   ------------------------------------------------------------------");
        builder.append("\n");
        builder.append(adType
            + " - " + slot + " : enabled = " + isEnabled()
        );
        for (AdInstance adInstance: adInstanceSet) {
            builder.append("\n");
            builder.append(adInstance.adunit.partner
                + " : " + adInstance.adunit.id
                + " , ecpm : " + adInstance.adunit.ecpm
                + " , isBidding : " + adInstance.adunit.isBidding
            );
        }
        builder.append("\n");
        builder.append("   ------------------------------------------------------------------");
        return builder.toString();
    }

    /**
     * Also true when the map is empty or every group in it is null.
     */
    public boolean isEmptyPlacement() {
        for (Map.Entry<String , AdInstanceGroup> entry: adInstanceGroupMap.entrySet()) {
            AdInstanceGroup adInstanceGroup = entry.getValue();
            if (adInstanceGroup != null && !adInstanceGroup.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public Collection<AdInstanceGroup> getAdInstanceGroups() {
        return adInstanceGroupMap.values();
    }

    /**
     * Banner placements never record anything, and neither do placements without a manager.
     */
    public void addAdCacheRecord(String key, String value) {
        if (!"banner".equals(adType)) {
            if (this.placementManager != null) {
                this.placementManager.addAdCacheRecord(key, value);

            }
        }
    }

    public void removeAdCacheRecord(String key) {
        if (!"banner".equals(adType)) {
            if (this.placementManager != null) {
                this.placementManager.removeAdCacheRecord(key);
            }
        }
    }
}
