// Stand-in for the Google Mobile Ads SDK's reward item (see MobileAds.java).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
