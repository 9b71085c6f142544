// Stand-in for the Mintegral SDK 16's rewarded video handler (see VideoHandler.java): a show plays the
// video to its end, so the close carries a complete view and its reward.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends VideoHandler {
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(String rewardId, String userId) {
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
        listener.onAdClose(ids, new RewardInfo(true, "reward", "1"));
    }
}
