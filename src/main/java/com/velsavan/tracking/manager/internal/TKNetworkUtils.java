/*
 * Picks the events base URL from the production flag on TKManager: the production host when the
 * flag is set, the alpha host otherwise.
 */
package com.velsavan.tracking.manager.internal;

import com.velsavan.tracking.manager.TKManager;

public class TKNetworkUtils {

    public static String getBaseUrl() {
        if (TKManager.getInstance().isProduction()) {
            return "https://events.tracker.example/";
        } else {
            return "https://events-alpha.tracker.example/";
        }
    }

}
