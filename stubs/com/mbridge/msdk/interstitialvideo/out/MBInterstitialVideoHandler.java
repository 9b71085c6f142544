// Stand-in for the Mintegral SDK 16's interstitial video handler (see com/mbridge/msdk/out/VideoHandler.java).
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.VideoHandler;

/**
 * Wraps the shared video handler: the context is ignored, show plays the loaded video, and its
 * close always reports a complete view.
 */
public class MBInterstitialVideoHandler extends VideoHandler {

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId, new RewardInfo(true, "", "0"));
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        setListener(listener);
    }

    public void show() {
        play();
    }
}
