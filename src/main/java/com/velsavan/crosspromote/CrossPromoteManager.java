/*
 * Process-wide entry point for showing the cross-promotion page. init stores the activity, gets
 * the shared WebPromoteManager and starts preloading promoteUrl. Later, showCrossPromoteAd
 * launches CrossPromoteActivity with that URL, but only once the page has finished loading. init
 * must run before cache, isReady or showCrossPromoteAd, because webManager is null until then.
 */
package com.velsavan.crosspromote;

import android.app.Activity;
import android.content.Intent;

import com.safedk.android.utils.Logger;
import com.velsavan.crosspromote.web.WebPromoteManager;

public class CrossPromoteManager {

    public static final String LOG_TAG = "tortanixCrossPromoteManager";

    public static final CrossPromoteManager INSTANCE = new CrossPromoteManager();

    public WebPromoteManager webManager;
    public Activity activity;

    /**
     * Changing this after init does not start a new preload; cache must be called again so isReady
     * can ever become true for the new URL.
     */
    public String promoteUrl = "https://promo.example/sample/index.html";

    public CrossPromoteManager() {

    }

    public static CrossPromoteManager getInstance() {
        return INSTANCE;
    }

    public void cache() {
        webManager.preload(promoteUrl);
    }

    /**
     * Returns true on every path; a failure in the calls inside would surface as an exception, not
     * as false.
     */
    public boolean init(Activity activity) {
        this.activity = activity;
        webManager = WebPromoteManager.getInstance(activity);
        cache();
        return true;
    }

    public boolean isReady() {
        return webManager.isReady(promoteUrl);
    }

    public void showCrossPromoteAd() {
        // When the page isn't ready, the request is dropped after a warning, and nothing here
        // retries it.
        if (isReady() == false) {
            ZenLog.logWarning(LOG_TAG, "Cross promote ad is not yet ready!");
            return;
        }

        Intent intent = new Intent(activity, CrossPromoteActivity.class);
        intent.putExtra("url", promoteUrl);

        startActivity(activity, intent);
    }

    // Logs the call through SafeDK before starting the activity; a null intent is ignored.
    public static void startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
