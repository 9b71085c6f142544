// Stand-in for the Smaato NextGen SDK 22's banner error (see com/smaato/sdk/core/SmaatoSdk.java).
package com.smaato.sdk.banner.widget;

public enum BannerError { INTERNAL_ERROR }
