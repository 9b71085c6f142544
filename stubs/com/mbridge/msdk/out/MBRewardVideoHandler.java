// Stand-in for the Mintegral SDK 16's rewarded video handler (see VideoHandler.java): a show plays the
// video to its end, so the close carries a complete view and its reward.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends VideoHandler {

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId, new RewardInfo(true, "reward", "1"));
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        setListener(listener);
    }

    /**
     * rewardId and userId are ignored here; Mintegral uses them for the reward.
     */
    public void show(String rewardId, String userId) {
        play();
    }
}
