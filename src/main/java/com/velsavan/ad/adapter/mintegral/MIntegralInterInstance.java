/*
 * Adapts a Mintegral interstitial video handler to the InterInstance lifecycle. The constructor
 * builds one handler for the ad unit and installs a listener that turns SDK callbacks into the
 * base class's load, open, close, click and failure hooks. cacheImpl starts a load. isReady and
 * showImpl both defer to the handler's own readiness before anything is shown.
 */
package com.velsavan.ad.adapter.mintegral;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.core.LogTool;

public class MIntegralInterInstance extends InterInstance {

    /**
     * Created once in the constructor and kept for the instance's lifetime, so cacheImpl and
     * showImpl can use it without a null check.
     */
    MBInterstitialVideoHandler mMtgInterstitalVideoHandler;

    public MIntegralInterInstance(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        super(adunit, adInstanceListener, adunitGroup);
        // adunit.secondaryId is passed before adunit.id, the same order logged when a load fails.
        mMtgInterstitalVideoHandler = new MBInterstitialVideoHandler(AdManager.getInstance().getContext(), adunit.secondaryId, adunit.id);
        mMtgInterstitalVideoHandler.playVideoMute(1);
        mMtgInterstitalVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                // Only logged: the instance counts as loaded from onVideoLoadSuccess, once the
                // video itself is available.
                LogTool.i("tortanix", "MIntegralInterInstance.onLoadSuccess: %s %s", mBridgeIds.getPlacementId(), mBridgeIds.getUnitId());
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                LogTool.i("tortanix", "MIntegralInterInstance.onVideoLoadSuccess: %s %s", mBridgeIds.getPlacementId(), mBridgeIds.getUnitId());
                onAdLoadSucceed();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String error) {
                LogTool.i("tortanix", "MIntegralInterInstance.onVideoLoadFail(%s:%s), error: %s", adunit.secondaryId, adunit.id, error);
                onAdLoadFailed(error);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                onAdOpened();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                onAdClosed();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String error) {
                // A show failure goes to onAdOpenFailed rather than onAdClosed, so a failed show
                // never reports a close.
                onAdOpenFailed(error);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                onAdClicked();
            }

            // Completion, end card and reward callbacks are left empty, so this interstitial
            // reports no reward.
            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

        });
    }

    @Override
    public boolean isReady() {
        // The base-class state and the handler must both agree. If the base check is false, the
        // SDK is not queried.
        if (super.isReady())
            return mMtgInterstitalVideoHandler!=null && mMtgInterstitalVideoHandler.isReady();
        return false;
    }

    @Override
    public boolean cacheImpl() {
        // Loading is asynchronous, so true only means the request was issued. The outcome arrives
        // through onVideoLoadSuccess or onVideoLoadFail.
        mMtgInterstitalVideoHandler.load();
        return true;
    }

    @Override
    public boolean showImpl() {
        // The handler is checked directly, so a show is refused with false whenever the SDK has no
        // video cached.
        if (!mMtgInterstitalVideoHandler.isReady()) {
            LogTool.e("tortanix", "MIntegralInterInstance.showImpl failed, mintegral inter handler is not ready.");
            return false;
        }
        mMtgInterstitalVideoHandler.show();
        return true;
    }

    @Override
    public void releaseAd() {

    }
}
