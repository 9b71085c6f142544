/*
 * Passes activity resumes and pauses on to Adjust once the provider reports Adjust as initialised.
 * Before that, the latest resume or pause is kept on the provider as one flag: true after a
 * resume, false after a pause, so only the last state counts. The other lifecycle callbacks do
 * nothing.
 */
package com.velsavan.tracking.provider.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

/**
 * Tells Adjust when the app's activities resume and pause. Before Adjust is started, a resume is
 * remembered, so that doInitAdjust replays it.
 */
public class AdjustActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final TKProviderAdjust provider;

    public AdjustActivityLifecycleCallbacks(TKProviderAdjust provider) {
        this.provider = provider;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (provider.getAdjustInitialied()) {
            Adjust.onResume();
        } else {
            provider.setNeedOnResumeOnAdjustInitialized(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (provider.getAdjustInitialied()) {
            Adjust.onPause();
        } else {
            // A pause before init clears any pending resume, so a resume followed by a pause
            // leaves nothing to replay.
            provider.setNeedOnResumeOnAdjustInitialized(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
