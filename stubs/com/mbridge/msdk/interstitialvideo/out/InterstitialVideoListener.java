// Stand-in for the Mintegral SDK 16's interstitial video listener (see com/mbridge/msdk/MBridgeSDK.java):
// the rewarded listener's callbacks (one handler base serves both here), and the interstitial reward close.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public interface InterstitialVideoListener extends RewardVideoListener {
    void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo);
}
