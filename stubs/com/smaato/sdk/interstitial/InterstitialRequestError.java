// Stand-in for the Smaato NextGen SDK 22's interstitial request error (see com/smaato/sdk/core/SmaatoSdk.java).
package com.smaato.sdk.interstitial;

public class InterstitialRequestError {
    private final InterstitialError error;

    public InterstitialRequestError(InterstitialError error) {
        this.error = error;
    }

    public InterstitialError getInterstitialError() {
        return error;
    }
}
