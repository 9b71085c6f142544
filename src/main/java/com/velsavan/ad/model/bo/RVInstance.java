/*
 * A rewarded-video ad instance that grants at most one reward per show() call. It can also grant
 * the reward automatically on close once the ad has been up longer than
 * adunit.autoRewardAfterSeconds.
 */
package com.velsavan.ad.model.bo;

import android.app.Activity;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public abstract class RVInstance extends AdInstance {
    /**
     * Reset by each show() call and set by the first reward; a second reward is ignored.
     */
    boolean isGivenReward;
    public RVInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
    }

    @Override
    public boolean show(String slot, String customParams, Activity activity) {
        isGivenReward = false;
        return super.show(slot, customParams, activity);
    }

    @Override
    public boolean isReady() {
        return this.isLoaded && !this.isExpired();
    }

    @Override
    public String getAdType() {
        return "rewardedVideo";
    }

    @Override
    public void onAdRewarded() {
        if (isGivenReward) {
            return;
        }
        isGivenReward = true;
        super.onAdRewarded();
    }

    @Override
    public boolean isRewarded() {
        return isGivenReward;
    }

    @Override
    public void checkAndCacheImpl() {
        if (AdManager.getInstance().getRewardedVideoManager() != null) {
            AdManager.getInstance().getRewardedVideoManager().addToCacheQueue(this);
        }
    }

    @Override
    public void onAdClosed() {
        // The reward is granted before super.onAdClosed runs. With autoRewardAfterSeconds 30, a
        // close after 31 seconds grants it and a close at exactly 30 does not. The onAdRewarded
        // guard stops a second reward if one was already given.
        if (adunit.autoRewardAfterSeconds > 0 && this.getSecondsToLastShow() > adunit.autoRewardAfterSeconds) {
            this.onAdRewarded();
        }
        super.onAdClosed();
    }
}
