// Stand-in for the Vungle SDK 7's privacy settings (see VungleAds.java): keeps the GDPR consent given, logs
// the CCPA one (tag "Vungle").
package com.vungle.ads;

import android.util.Log;

public class VunglePrivacySettings {
    private static String gdprStatus = "unknown";
    private static String gdprMessageVersion = "";

    public static String getGDPRStatus() {
        return gdprStatus;
    }

    public static String getGDPRMessageVersion() {
        return gdprMessageVersion;
    }

    public static void setGDPRStatus(Boolean optIn, String messageVersion) {
        gdprStatus = Boolean.TRUE.equals(optIn) ? "opted_in" : "opted_out";
        gdprMessageVersion = messageVersion == null ? "" : messageVersion;
    }

    public static void setCCPAStatus(Boolean optIn) {
        // Only logged here; the real SDK stores the CCPA status and reports it back.
        Log.i("Vungle", "CCPA status " + optIn);
    }
}
