package com.velsavan.ad.adapter.applovin;

/**
 * Turns AppLovin numeric error codes into readable labels for logs. A listed code returns its
 * named label, for example 204 gives "AppLovinErrorCodes.NO_FILL". Any other code gets the same
 * prefix followed by the number, so 123 gives "AppLovinErrorCodes.123". The method therefore never
 * returns null, and it does not throw for any int.
 */
public class ApplovinErrorUtil {
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 204:
                return "AppLovinErrorCodes.NO_FILL";
            case -1:
                return "AppLovinErrorCodes.UNSPECIFIED_ERROR";
            case -200:
                return "AppLovinErrorCodes.UNABLE_TO_PRECACHE_RESOURCES";
            case -201:
                return "AppLovinErrorCodes.UNABLE_TO_PRECACHE_IMAGE_RESOURCES";
            case -202:
                return "AppLovinErrorCodes.UNABLE_TO_PRECACHE_VIDEO_RESOURCES";
            case -300:
                return "AppLovinErrorCodes.INCENTIVIZED_NO_AD_PRELOADED";
            case -400:
                return "AppLovinErrorCodes.INCENTIVIZED_UNKNOWN_SERVER_ERROR";
            case -500:
                return "AppLovinErrorCodes.INCENTIVIZED_SERVER_TIMEOUT";
            case -600:
                return "AppLovinErrorCodes.INCENTIVIZED_USER_CLOSED_VIDEO";
            case -800:
                return "AppLovinErrorCodes.INVALID_RESPONSE";
            case -900:
                return "AppLovinErrorCodes.INVALID_URL";
            case -1001:
                return "AppLovinErrorCodes.FETCH_AD_TIMEOUT";
            case -1009:
                return "AppLovinErrorCodes.NO_NETWORK";
            case -22:
                return "AppLovinErrorCodes.SDK_DISABLED";
            case -8:
                return "AppLovinErrorCodes.INVALID_AD_TOKEN";
            case -7:
                return "AppLovinErrorCodes.INVALID_ZONE";
            case -6:
                return "AppLovinErrorCodes.UNABLE_TO_RENDER_AD";
            default:
                return "AppLovinErrorCodes." + errorCode;
        }
    }
}
