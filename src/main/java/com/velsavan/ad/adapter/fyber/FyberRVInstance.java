/*
 * Adapts a Fyber fullscreen video ad spot to RVInstance, built like the interstitial adapter but
 * with a video content listener that grants the reward. The constructor creates one spot holding a
 * fullscreen unit controller and its video content controller, wires the video listener and the
 * request listener, and reuses this spot for all later loads and shows. cacheImpl and showImpl
 * queue their SDK calls through runOnUiThread and return true at once, and results come back only
 * through the callbacks. The reward is granted only when the video reports completion, separately
 * from the events listener that reports opening, clicks and dismissal.
 */
package com.velsavan.ad.adapter.fyber;

import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

class FyberRVInstance extends RVInstance {
    /**
     * The single spot for this instance, created in the constructor and kept for its lifetime.
     */
    InneractiveAdSpot mSpot;
    static final String TAG = "ZAD, FyberRVInstance";

    public FyberRVInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);

        mSpot = InneractiveAdSpotManager.get().createSpot();

        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        mSpot.addUnitController(controller);

        InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();
        controller.addContentController(videoController);

        // Set once here on the video controller, unlike the fullscreen events listener, which is
        // attached only after each successful request.
        videoController.setEventsListener(new VideoContentListener() {
            @Override
            public void onProgress(int totalTime, int position) {
                // Progress is only logged; nothing is reported to the listener.
                Log.i(TAG, "onProgress: total time = " + totalTime + " position = " + position);
            }

            @Override
            public void onCompleted() {
                Log.i(TAG, "onCompleted");
                // Reaching the end of the video is the only path to a reward, so a video dismissed
                // before it ends grants none.
                onAdRewarded();
            }

            @Override
            public void onPlayerError() {
                // Player errors are only logged, so no open or load failure is reported for them.
                Log.i(TAG, "onPlayerError");
            }
        });

        InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode) {
                Log.i(TAG, "Failed loading fullscreen ad! with error: " + errorCode);
                // The SDK error code's text becomes the load-failure reason.
                onAdLoadFailed(errorCode.toString());
            }

            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot) {
                ((InneractiveFullscreenUnitController) mSpot.getSelectedUnitController()).setEventsListener(new InneractiveFullscreenAdEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                        // Opening is counted at impression time rather than when show is called.
                        onAdOpened();
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                        FyberRVInstance.this.onAdClicked();
                    }

                    @Override
                    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                        onAdClosed();
                    }

                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

                    }

                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {

                    }
                });

                // Load success is reported only after the events listener is in place, so a show
                // that follows at once still has its events reported.
                onAdLoadSucceed();
            }
        };
        mSpot.setRequestListener(requestListener);

    }

    @Override
    public boolean cacheImpl() {

        // The request is sent inside the posted runnable, so the true returned below means only
        // that it was queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InneractiveAdRequest request = new InneractiveAdRequest(adunit.id);
                    InneractiveUserConfig userConfig = new InneractiveUserConfig();
                    request.setUserParams(userConfig);
                    // Every request asks for muted video and carries a default user config.
                    request.setMuteVideo(true);
                    mSpot.requestAd(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown while building or sending the request are reported as load
                    // failures instead of escaping the runnable.
                    onAdLoadFailed(e.getLocalizedMessage());
                }
            }
        });

        return true;
    }

    @Override
    public boolean showImpl() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A spot that is not ready reports an open failure.
                    if (mSpot.isReady()) {
                        ((InneractiveFullscreenUnitController) mSpot.getSelectedUnitController())
                                .show(AdManager.getInstance().getActivity());
                    } else onAdOpenFailed("Fyber spot is not ready");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions during show are reported as open failures with the exception's
                    // message.
                    onAdOpenFailed(e.getLocalizedMessage());
                }
            }
        });

        // True even when the spot is not ready; that case is reported later from the runnable as
        // an open failure.
        return true;
    }

    @Override
    public void releaseAd() {

    }
}
