// Stand-in for the Mintegral SDK 16 (see com/mbridge/msdk/MBridgeSDK.java): what its rewarded and
// interstitial video handlers share. load fills once the SDK is initialised; a loaded video shows once;
// callbacks come on the main thread.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public abstract class VideoHandler {
    protected final MBridgeIds ids;
    private final RewardInfo closeReward;
    private RewardVideoListener listener;
    private boolean ready;
    int mute;

    protected VideoHandler(String placementId, String unitId, RewardInfo closeReward) {
        ids = new MBridgeIds(placementId, unitId);
        this.closeReward = closeReward;
    }

    protected void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
        // Only stored here; Mintegral plays the video muted or not by this value.
        this.mute = mute;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        MBridgeSDK.post(() -> {
            ready = MBridgeSDKFactory.getMBridgeSDK().isInitialized();
            if (ready) loaded();
            else loadFailed("SDK not initialized");
        });
    }

    /** Plays the loaded video to its end; a show fail when none is ready. */
    protected void play() {
        if (!ready) {
            if (listener != null) listener.onShowFail(ids, "no video ready");
            return;
        }
        ready = false;
        MBridgeSDK.post(this::played);
    }

    private void loaded() {
        if (listener == null) return;
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    private void loadFailed(String error) {
        if (listener != null) listener.onVideoLoadFail(ids, error);
    }

    private void played() {
        if (listener == null) return;
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, closeReward);
    }
}
