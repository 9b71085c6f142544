// Stand-in for the Mintegral SDK 16's interstitial video handler (see com/mbridge/msdk/out/VideoHandler.java).
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.VideoHandler;

public class MBInterstitialVideoHandler extends VideoHandler {
    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!play() && listener != null) listener.onShowFail(ids, "no video ready");
    }

    @Override
    protected void loaded() {
        if (listener == null) return;
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void loadFailed(String error) {
        if (listener != null) listener.onVideoLoadFail(ids, error);
    }

    @Override
    protected void played() {
        if (listener == null) return;
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(true, "", "0"));
    }
}
