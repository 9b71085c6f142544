/*
 * Manages app-open ad placements using the shared placement logic of its parent class, and adds
 * one extra trigger for caching ads. After the parent's init, it subscribes itself to the event
 * bus. When a partner-ready message names a supplier from the configured app-open supplier set, it
 * runs a cache round on the main thread.
 */
package com.velsavan.ad.manager;

import android.content.Context;

import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.message.PartnerIsReadyMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppOpenPlacementManager extends BasePlacementManager {
    public AppOpenPlacementManager(Context context) {
        super(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cacheWithPartnerInitialized(PartnerIsReadyMessage subMsg) {
        // Ready messages from partners outside the app-open supplier set are ignored, so partners
        // serving other ad types do not start app-open caching.
        if (AdConfigManager.getInstance().getAppOpenSupplierSet().contains(subMsg.getPartner().getPartnerName())) {
            LogTool.e("tortanix", "Placement cache with app open partner init notification: " + subMsg.getPartner().getAdPartner().name);
            cache();
        }
    }

    @Override
    public boolean init(AdConfigManager adConfigManager, long delay) {
        boolean ret = super.init(adConfigManager, delay);

        try {
            // The check stops a second init call from registering the same subscriber twice, which
            // the event bus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                com.velsavan.core.LogTool.i("tortanix", "registered subscriber for PartnerIsReadyMessage");
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            LogTool.e("tortanix", e.toString());
            // A registration failure returns false even when the parent init succeeded.
            // Registration is attempted even when the parent init returned false.
            return false;
        }
        return ret;
    }

    @Override
    public String getAdType() {
        return "appOpen";
    }
}
