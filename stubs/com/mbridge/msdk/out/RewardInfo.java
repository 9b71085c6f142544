// Stand-in for the Mintegral SDK 16's reward info (see com/mbridge/msdk/MBridgeSDK.java).
package com.mbridge.msdk.out;

/**
 * Holds a completion flag plus a reward name and amount, all fixed at construction.
 */
public class RewardInfo {
    private final boolean completeView;
    private final String rewardName, rewardAmount;

    public RewardInfo(boolean completeView, String rewardName, String rewardAmount) {
        this.completeView = completeView;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public boolean isCompleteView() {
        return completeView;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }
}
