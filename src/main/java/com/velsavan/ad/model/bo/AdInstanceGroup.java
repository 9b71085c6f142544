/*
 * Wraps one adunit group of a placement: the constructor asks the shared InstanceCreator for one
 * instance per adunit, matching the placement's ad type, and keeps only those it gets back. The
 * group then acts as the listener of each instance it created. cache() starts loads on idle
 * instances that the placement allows. A successful load goes into the placement's cache, and a
 * failure goes into its cache record. Open, open-failed and close events reach the placement
 * manager only when the placement has one; clicks, rewards and revenue are only logged.
 */
package com.velsavan.ad.model.bo;

import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.manager.BasePlacementManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.AdInstanceCreator;
import com.velsavan.ad.partner.InstanceCreator;
import com.velsavan.core.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The instances of one adunit group of a placement, created through the partners. It loads them
 * and passes their events on: a loaded ad goes into the placement, show events to the placement's
 * manager and from there to the game's listeners.
 */
public class AdInstanceGroup implements AdInstanceListener {
    private static final String TAG = "tortanixAdInstanceGroup ->";

    /**
     * Holds only the instances the creator returned, in the order of the group's adunits; it is
     * empty when no creation succeeded.
     */
    protected List<AdInstance> adInstanceList = new ArrayList<>();
    protected String name;
    public AdunitGroup adunitGroup;
    private final Placement placement;

    /**
     * Null when no instance of the group could be created (its partners are not registered).
     */
    public static AdInstanceGroup create(Placement placement, AdunitGroup adunitGroup) {
        // Creation happens in the constructor, so the emptiness test already reflects which
        // partners produced an instance.
        AdInstanceGroup group = new AdInstanceGroup(placement, adunitGroup);
        return group.isEmpty() ? null : group;
    }

    public AdInstanceGroup(Placement placement, AdunitGroup adunitGroup) {
        this.placement = placement;
        this.adunitGroup = adunitGroup;
        // With no group or no adunits, name stays null and the list stays empty, so create()
        // returns null.
        if (adunitGroup == null || adunitGroup.adunits == null) {
            return;
        }
        name = adunitGroup.name;
        // The creator comes from the static holder and must be set before any group with adunits
        // is built; a null creator throws NullPointerException at the first create call.
        InstanceCreator creator = AdInstanceCreator.getInstanceCreator();
        for (Adunit adunit : adunitGroup.adunits) {
            AdInstance instance = null;
            // An ad type outside these four cases leaves instance null, so that adunit is logged
            // and skipped like a failed creation.
            switch (placement.getAdType()) {
                case AdConstant.AD_TYPE_APP_OPEN:
                    instance = creator.createAppOpen(adunit, this, adunitGroup);
                    break;
                case AdConstant.AD_TYPE_INTERSTITIAL:
                    instance = creator.createInterstitial(adunit, this, adunitGroup);
                    break;
                case AdConstant.AD_TYPE_REWARDED_VIDEO:
                    instance = creator.createRewardedVideo(adunit, this, adunitGroup);
                    break;
                case AdConstant.AD_TYPE_BANNER:
                    // Banners are created without the adunit group, matching
                    // InstanceCreator.createBanner.
                    instance = creator.createBanner(adunit, this);
                    break;
            }
            if (instance == null) {
                LogTool.e(TAG, "no %s instance created for %s", placement.getAdType(), adunit);
                continue;
            }
            adInstanceList.add(instance);
        }
    }

    public void cache() {
        for (AdInstance instance : adInstanceList) {
            // Instances that are loading, showing or already cached in the placement are skipped,
            // so cache() can be called repeatedly without starting a second load of the same
            // instance.
            if (instance.isLoading() || instance.isShowing() || placement.hasCachedAdInstance(instance)) {
                continue;
            }
            // The placement decides whether this instance may load now; checkAndCacheImpl runs
            // only when it agrees.
            if (placement.checkAdInstanceCacheable(instance)) {
                instance.checkAndCacheImpl();
            }
        }
    }

    public boolean isEmpty() {
        return adInstanceList.isEmpty();
    }

    public boolean isBiddingGroup() {
        return adunitGroup != null && adunitGroup.isBiddingGroup;
    }

    public Placement getPlacement() {
        return placement;
    }

    public String getName() {
        return name;
    }

    @Override
    public void onAdLoadSucceed(AdInstance adInstance) {
        // The instance stays in this group's list as well; the placement only gains a reference to
        // it.
        placement.addAdInstance(adInstance);
    }

    @Override
    public void onAdLoadFailed(AdInstance adInstance, String message) {
        // The record key is "AdInstance_" plus partner_id. For example, partner "zendebug" with id
        // "main" gives "AdInstance_zendebug_main".
        placement.addAdCacheRecord("AdInstance_" + adInstance.adunit.getUniqueKey(), "load failed: " + message);
    }

    @Override
    public void onAdOpened(AdInstance adInstance) {
        // Without a placement manager the event is dropped. The slot and custom params come from
        // the instance's adShowInfo.
        BasePlacementManager manager = placement.getPlacementManager();
        if (manager != null) {
            manager.notifyAdOpened(adInstance.adShowInfo.slot, adInstance.adShowInfo.customParams);
        }
    }

    @Override
    public void onAdOpenFailed(AdInstance adInstance, String message) {
        BasePlacementManager manager = placement.getPlacementManager();
        if (manager != null) {
            manager.notifyAdOpenFailed(adInstance.adShowInfo.slot, adInstance.adShowInfo.customParams);
        }
    }

    @Override
    public void onAdClosed(AdInstance adInstance) {
        BasePlacementManager manager = placement.getPlacementManager();
        if (manager != null) {
            // isRewarded is passed along so the manager can tell the game whether the closed ad
            // earned its reward.
            manager.notifyAdClosed(adInstance.adShowInfo.slot, adInstance.adShowInfo.customParams, adInstance.isRewarded());
        }
    }

    @Override
    public void onAdClicked(AdInstance adInstance) {
        LogTool.d(TAG, "onAdClicked: %s", adInstance);
    }

    @Override
    public void onAdRewarded(AdInstance adInstance) {
        LogTool.d(TAG, "onAdRewarded: %s", adInstance);
    }

    @Override
    public void onAdRevenuePaid(AdInstance adInstance, double revenue) {
        LogTool.d(TAG, "onAdRevenuePaid: %s %f", adInstance, revenue);
    }
}
