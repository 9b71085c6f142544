/*
 * Provides one lazily created shared connector for Vungle ad instances. cache defers wholly to the
 * parent class. isReady and show only check that an instance was given, so they return true for
 * any non-null instance without calling into the SDK.
 */
package com.velsavan.ad.adapter.vungle;

import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.partner.PartnerInstanceConnector;

public class VunglePartnerInstanceConnector extends PartnerInstanceConnector {

    private static VunglePartnerInstanceConnector instance;

    private VunglePartnerInstanceConnector() {
    }

    /**
     * Creates the connector on the first call and returns that same object on every later call.
     */
    public static VunglePartnerInstanceConnector getInstance() {
        if (instance == null) {
            instance = new VunglePartnerInstanceConnector();
        }
        return instance;
    }

    @Override
    public boolean cache(AdInstance instance) {
        // The result always equals super.cache(instance).
        if(!super.cache(instance))
            return false;

        return true;
    }

    @Override
    public boolean isReady(AdInstance instance) {
        if (instance != null) {
            return true;
        }
        return false;

    }

    @Override
    public boolean show(AdInstance instance) {

        if (instance != null) {
            return true;
        }

        return false;
    }
}
