// Stand-in for the Mintegral SDK 16 (see com/mbridge/msdk/MBridgeSDK.java): what its rewarded and
// interstitial video handlers share. load fills once the SDK is initialised; a loaded video shows once;
// callbacks come on the main thread.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public abstract class VideoHandler {
    protected final MBridgeIds ids;
    private boolean ready;
    int mute;

    protected VideoHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void playVideoMute(int mute) {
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

    /** Plays the loaded video: false (and nothing posted) when none is ready. */
    protected boolean play() {
        if (!ready) return false;
        ready = false;
        MBridgeSDK.post(this::played);
        return true;
    }

    protected abstract void loaded();

    protected abstract void loadFailed(String error);

    protected abstract void played();
}
