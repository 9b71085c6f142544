// Stand-in for the Smaato NextGen SDK 22's interstitial error (see com/smaato/sdk/core/SmaatoSdk.java).
package com.smaato.sdk.interstitial;

public enum InterstitialError { INTERNAL_ERROR }
