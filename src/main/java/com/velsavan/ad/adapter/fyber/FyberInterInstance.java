/*
 * Adapts a Fyber fullscreen video ad spot to InterInstance. The constructor builds one ad spot
 * with a fullscreen unit controller holding a video content controller and sets a request
 * listener, and this spot serves every later load and show. cacheImpl and showImpl queue their SDK
 * calls through runOnUiThread and return true at once, so callers learn the outcome only from the
 * callbacks. A successful request attaches the fullscreen events listener before reporting load
 * success; that listener then reports opening on impression, clicks and dismissal.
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
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

class FyberInterInstance extends InterInstance {
    /**
     * Created once in the constructor and never replaced or released here.
     */
    InneractiveAdSpot mSpot;
    /**
     * Log tag for the request-failure message.
     */
    static final String TAG = "ZAD, FyberInterInstance";

    public FyberInterInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);

        mSpot = InneractiveAdSpotManager.get().createSpot();

        // The unit controller must be added to the spot, because the request listener later casts
        // the spot's selected controller to this type.
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        mSpot.addUnitController(controller);

        controller.addContentController(new InneractiveFullscreenVideoContentController());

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
                        FyberInterInstance.this.onAdClicked();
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

                onAdLoadSucceed();
            }
        };
        mSpot.setRequestListener(requestListener);


    }

    @Override
    public boolean cacheImpl() {
        // The request is built and sent inside the posted runnable, so the true returned below
        // means only that it was queued.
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
