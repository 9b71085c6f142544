// Stand-in for the Google Mobile Ads SDK's initialization status (see MobileAds.java).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "ready";
    }
}
