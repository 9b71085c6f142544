/*
 * Adapts a Mintegral reward video handler to the RVInstance lifecycle. The constructor creates the
 * handler for the ad unit and routes SDK callbacks to the base class hooks. cacheImpl starts a
 * load and showImpl shows once the handler is ready, passing the user id from AdManager. The
 * reward is decided only when the ad closes, from the RewardInfo the SDK supplies.
 */
package com.velsavan.ad.adapter.mintegral;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.core.LogTool;

public class MIntegralRVInstance extends RVInstance {

    /**
     * Built once in the constructor; cacheImpl, isReady and showImpl all work through this single
     * handler.
     */
    MBRewardVideoHandler mMTGRewardVideoHandler;

    public MIntegralRVInstance(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        super(adunit, adInstanceListener, adunitGroup);
        mMTGRewardVideoHandler = new MBRewardVideoHandler(AdManager.getInstance().getContext(), adunit.secondaryId, adunit.id);
        mMTGRewardVideoHandler.playVideoMute(1);
        mMTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                // Load success is reported here, when the video is ready. onLoadSuccess below only
                // logs.
                LogTool.i("tortanix", "MIntegralRVInstance.onVideoLoadSuccess: %s %s", mBridgeIds.getPlacementId(), mBridgeIds.getUnitId());
                onAdLoadSucceed();
            }

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                LogTool.i("tortanix", "MIntegralRVInstance.onAdLoadSuccess: %s %s", mBridgeIds.getPlacementId(), mBridgeIds.getUnitId());
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String error) {
                LogTool.i("tortanix", "MIntegralRVInstance.onVideoLoadFail(%s:%s), error: %s", adunit.secondaryId, adunit.id, error);
                onAdLoadFailed(error);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                onAdOpened();
            }

            // Rewarding happens at close time. A complete view fires onAdRewarded before
            // onAdClosed, so listeners see the reward first. An incomplete view closes without a
            // reward.
            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                LogTool.i("tortanix", "MIntegralRVInstance onAdClose: %b %s %s", rewardInfo.isCompleteView(), rewardInfo.getRewardName(), rewardInfo.getRewardAmount());

                // Wrapping the reward step means an exception from it is logged, and onAdClosed
                // still runs. This keeps the close from being lost.
                try {
                    if (rewardInfo.isCompleteView())
                        onAdRewarded();
                } catch (Exception ex) {
                    LogTool.e("tortanix", ex.getMessage());
                }
                onAdClosed();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String error) {
                onAdOpenFailed(error);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                onAdClicked();
            }

            // Completion and end-card events are ignored; the reward depends only on the close
            // callback.
            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }
        });
    }

    @Override
    public boolean isReady() {
        // The base class state must allow it, and the handler must be non-null and report a cached
        // video.
        if (super.isReady())
            return mMTGRewardVideoHandler!=null && mMTGRewardVideoHandler.isReady();
        return false;
    }

    @Override
    public boolean cacheImpl() {
        // Asynchronous: true means the load was requested. The result comes back through
        // onVideoLoadSuccess or onVideoLoadFail.
        mMTGRewardVideoHandler.load();
        return true;
    }

    @Override
    public boolean showImpl() {
        // Refuses to show with false when the SDK has nothing cached, instead of calling show on
        // an empty handler.
        if (!mMTGRewardVideoHandler.isReady()) {
            LogTool.e("tortanix", "MIntegralRVInstance.showImpl failed, mintegral rv handler is not ready.");
            return false;
        }
        // The string "1" and the user id from AdManager are passed as given on every show.
        mMTGRewardVideoHandler.show("1", AdManager.getInstance().getUserId());
        return true;
    }

    @Override
    public void releaseAd() {

    }
}
