// Stand-in for AdColony SDK 4's reward listener (see AdColony.java).
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
