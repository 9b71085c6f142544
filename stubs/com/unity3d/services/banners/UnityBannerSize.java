// Stand-in for the Unity Ads SDK 4's banner size (see com/unity3d/ads/UnityAds.java).
package com.unity3d.services.banners;

public class UnityBannerSize {
    final int width, height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
