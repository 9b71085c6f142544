// Stand-in for the Smaato NextGen SDK 22's banner size (see com/smaato/sdk/core/SmaatoSdk.java).
package com.smaato.sdk.banner.ad;

public enum BannerAdSize { XX_LARGE_320x50 }
