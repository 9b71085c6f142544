// Stand-in for the Unity Ads SDK 4's banner error (see com/unity3d/ads/UnityAds.java).
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
