/*
 * Keeps per-ad-type tables of floor units fetched from the server, plus a map from network name to
 * partner, so an ad instance can be matched to its floor unit. The constructor starts loadFloors
 * on the shared executor. When the loader returns data, updateFloors rebuilds the tables while
 * holding the floorsDict lock. getUnitForAdInstance reads them under the same lock. Until the
 * first load succeeds, every lookup finds no table for its ad type and returns null.
 * networkPartners is filled as a side effect of building each table, and the shown methods only
 * add to it.
 */
package com.velsavan.ad.manager;

import android.content.Context;

import com.velsavan.ad.manager.loader.AdFloorsLoader;
import com.velsavan.ad.manager.loader.floors.AdFloorUnit;
import com.velsavan.ad.manager.loader.floors.AdFloors;
import com.velsavan.ad.model.ZMediationInfo;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFloorsManager {
    /**
     * The outer key is the ad type ("interstitial", "rewardedVideo" or "banner"), and the inner
     * key is each unit's getUniqueKey().
     */
    public Map<String, Map<String, AdFloorUnit>> floorsDict;
    /**
     * For each network name, the first unit that carries both a network name and a partner decides
     * the partner; later units with the same network name are ignored.
     */
    public Map<String, String> networkPartners;
    public Context context;

    public AdFloorsManager(Context context) {
        this.context = context;
        this.floorsDict = new HashMap<>();
        this.networkPartners = new HashMap<>();

        // The load is asynchronous, so the object can be used at once but stays empty until the
        // request finishes.
        loadFloors(null);
    }

    /**
     * An ad type that is absent from adFloors keeps its previous table rather than being removed.
     */
    public void updateFloors(AdFloors adFloors){
        synchronized (floorsDict) {
            if (adFloors.fullscreen != null) {
                // The "fullscreen" list is stored under "interstitial", so it matches instances
                // whose getAdType() returns that string.
                floorsDict.put("interstitial", generateAdFloorsDict(adFloors.fullscreen));
            }
            if (adFloors.rewarded_video != null) {
                floorsDict.put("rewardedVideo", generateAdFloorsDict(adFloors.rewarded_video));
            }
            if (adFloors.banner != null) {
                floorsDict.put("banner", generateAdFloorsDict(adFloors.banner));
            }
        }
    }

    public void loadFloors(OnFloorsLoadedListener listener){
        ZenApp.INSTANCE.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                AdFloorsLoader loader = new AdFloorsLoader(context);
                // loadAdFloors makes a blocking HTTP call, which is why it runs on the executor
                // thread.
                AdFloors adFloors = loader.loadAdFloors(true);

                // On failure the listener is not called and the tables already loaded stay in
                // place.
                if (adFloors == null) {
                    LogTool.d("tortanix", "AdFloorsManager, loadAdFloors failed.");
                    return;
                }

                LogTool.d("tortanix","AdFloorsManager, loadAdFloors succeed, setup adFloors." + adFloors.toString());

                updateFloors(adFloors);

                if (listener != null) {
                    listener.onFloorsLoaded(adFloors);
                }
            }
        });
    }

    /**
     * This locks the manager object, which is a different monitor from the floorsDict lock used by
     * updateFloors and getUnitForAdInstance, and it hands out the live map itself.
     */
    public synchronized Map<String, Map<String, AdFloorUnit>> getFloorsDict(){
        return floorsDict;
    }

    public Map<String, AdFloorUnit> generateAdFloorsDict(List<AdFloorUnit> floorUnits) {
        Map<String, AdFloorUnit> dict = new HashMap<>();

        for (AdFloorUnit unit : floorUnits) {
            // A unit without a networkName or partner is still stored; it just registers no
            // partner.
            if (unit.networkName != null && unit.partner != null && !networkPartners.containsKey(unit.networkName)) {
                networkPartners.put(unit.networkName, unit.partner);
                LogTool.d("tortanix","generateAdFloorsDictBy, register networkName: " + unit.networkName + " as partner: " + unit.partner);
            }
            // When two units share a unique key, the later one replaces the earlier one.
            dict.put(unit.getUniqueKey(), unit);
        }

        return dict;
    }

    public AdFloorUnit getUnitForAdInstance(AdInstance instance) {
        if (floorsDict == null) {
            LogTool.d("tortanix","getUnitForAdInstance, invalid state of AdFloorsManager, floorsDict not initialized yet.");
            return null;
        }

        synchronized (floorsDict) {
            if (!floorsDict.containsKey(instance.getAdType())) {
                LogTool.d("tortanix","getUnitForAdInstance, adFloorDict for adType: " + instance.getAdType() + " is not available.");
                return null;
            }

            Map<String, AdFloorUnit> adTypeDict = floorsDict.get(instance.getAdType());

            // A non-mediated instance is looked up by the unique key of its own ad unit.
            if (!instance.isMediationInstance()) {
                // no mediation info, use AdInstance's unit directly.
                return adTypeDict.get(instance.adunit.getUniqueKey());
            }

            ZMediationInfo info = instance.getMediationInfo();
            if (info == null) {
                LogTool.w("tortanix", "getUnitForAdInstance, ZMediationInfo not exist for instance(adunit): " + instance.adunit.toString());
                return null;
            }

            String partner = networkPartners.get(info.getNetworkName());
            if (partner == null) {
                LogTool.e("tortanix","getUnitForAdInstance, unknown networkName: " + info.getNetworkName() + " check generateAdFloorsDictBy log.");
                return null;
            }

            // For example, a network registered as partner "admob" with placement id "123" gives
            // the key "admob_123".
            String key = partner + "_" + info.getNetworkPlacementId();
            return adTypeDict.get(key);
        }
    }

    public interface OnFloorsLoadedListener {
        void onFloorsLoaded(AdFloors adFloors);
    }
}
