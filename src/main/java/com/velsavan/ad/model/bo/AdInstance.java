/*
 * Three flags carry the lifecycle: cache sets isLoading and calls the subclass's cacheImpl, the
 * subclass reports onAdLoadSucceed or onAdLoadFailed, show sets isShowing and calls showImpl, and
 * onAdOpenFailed or onAdClosed end the show. Each event method updates the flags on the calling
 * thread, sends a tracker event where it has one, and posts the listener call to the ad worker
 * handler, so listeners run there. onAdClosed releases the partner ad right after its listener
 * ran. compareTo sorts descending by ecpm, then by unit key, then by identity hash.
 */
package com.velsavan.ad.model.bo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.ZMediationInfo;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.tracking.trackers.AdTracker;
import com.velsavan.core.LogTool;
import com.velsavan.tracking.message.AdRevenuePaidMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * One loadable ad of a partner's ad unit. It keeps the load and show state, and hands each event
 * of the partner SDK to its listener on the ad worker thread. Instances sort best first: higher
 * ecpm, then by unit key.
 */
public abstract class AdInstance implements Comparable<AdInstance> {

    /**
     * Where the current show was asked for.
     */
    public static class AdShowInfo {
        public String slot;
        public String customParams;
        public Activity activity;

        public AdShowInfo(String slot, String customParams, Activity activity) {
            this.slot = slot;
            this.customParams = customParams;
            this.activity = activity;
        }
    }

    public Adunit adunit;
    public AdunitGroup adunitGroup;
    public AdInstanceListener listener;
    /**
     * All null until the first show, so trackers sent before then carry a null slot and custom
     * params.
     */
    public AdShowInfo adShowInfo = new AdShowInfo(null, null, null);

    /**
     * Set by a load success; cleared by a new load, a load failure, an open failure, a close and
     * resetAdStatus.
     */
    protected boolean isLoaded;
    protected boolean isLoading;
    protected boolean isShowing;
    public long startCacheTime;
    public long loadedTime;
    public long lastShowTime;

    public AdInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        this.adunit = adunit;
        this.listener = listener;
        this.adunitGroup = adunitGroup;
    }

    public AdInstance(Adunit adunit, AdInstanceListener listener) {
        this(adunit, listener, null);
    }

    public abstract boolean cacheImpl();

    public abstract boolean showImpl();

    public abstract void releaseAd();

    public abstract String getAdType();

    public abstract boolean isReady();

    /**
     * Starts a load unless one is running or an ad is already held.
     */
    public void cache() {
        // isReady is the subclass's own check; a running load, a show or a ready ad make this a
        // no-op.
        if (isLoading || isShowing || isReady()) {
            return;
        }
        isLoading = true;
        isLoaded = false;
        startCacheTime = System.currentTimeMillis();
        try {
            // True means the load started; its outcome comes later through onAdLoadSucceed or
            // onAdLoadFailed.
            if (cacheImpl()) {
                return;
            }
        } catch (Exception e) {
            LogTool.e(AdConstant.TAG, "cacheImpl failed: %s", e.getLocalizedMessage());
        }
        // Reached on a false return and on an exception alike, with the same message in both
        // cases.
        onAdLoadFailed("cacheImpl returned false");
    }

    /**
     * Interstitials and rewarded videos wait in their manager's queue for their partner; other
     * types load at once.
     */
    public void checkAndCacheImpl() {
        cache();
    }

    public boolean show(String slot, String customParams, Activity activity) {
        // A not-ready instance returns false with its state and show info unchanged.
        if (!isReady()) {
            return false;
        }
        // Replaced before showImpl, so every tracker of this show carries the new slot and
        // activity.
        adShowInfo = new AdShowInfo(slot, customParams, activity);
        // Set before showImpl, so a cache call during the show returns early.
        isShowing = true;
        lastShowTime = System.currentTimeMillis();
        boolean success;
        try {
            success = showImpl();
        } catch (Exception e) {
            LogTool.e(AdConstant.TAG, "showImpl failed: %s", e.getLocalizedMessage());
            success = false;
        }
        if (!success) {
            // Only isShowing is undone; isLoaded stays as it was.
            isShowing = false;
            return false;
        }
        AdTracker tracker = generateInstanceTracker(AdConstant.AD_LIFE_CYCLE_SHOW);
        if (tracker != null) {
            tracker.addProperty("result", true).send();
        }
        return true;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public boolean isExpired() {
        // Only a loaded ad expires: with a validity of P ms, an ad loaded at time t is expired
        // once now minus t exceeds P.
        return isLoaded && System.currentTimeMillis() - loadedTime > getValidityPeriod();
    }

    public long getValidityPeriod() {
        return AdConstant.AD_VALIDITY_PERIOD_DEFAULT;
    }

    public float getEcpm() {
        return (float) adunit.ecpm;
    }

    /**
     * Seconds from the start of the load to its success.
     */
    public float getCacheDuration() {
        // Milliseconds over 1000: a load started at 10000 and finished at 12500 took 2.5 seconds.
        return (loadedTime - startCacheTime) / 1000f;
    }

    public float getSecondsToLastShow() {
        return (System.currentTimeMillis() - lastShowTime) / 1000f;
    }

    public boolean isDebugInstance() {
        return AdConstant.AD_PARTNER_ZENDEBUG.equals(adunit.partner);
    }

    public boolean isRewarded() {
        return false;
    }

    public boolean isMediationInstance() {
        return false;
    }

    public ZMediationInfo getMediationInfo() {
        return null;
    }

    /**
     * isShowing is left untouched.
     */
    public void resetAdStatus() {
        isLoaded = false;
        isLoading = false;
    }

    /**
     * Instances that take no part in bidding answer with a failed bid.
     */
    public void bidWithResponseCallback(AdBidResponseCallback callback) {
        // A failed bid at price 0, so the caller never picks this instance as winner.
        callback.onResponse(new AdBidResponse(this, false, 0));
    }

    public void runOnUiThread(Runnable runnable) {
        // Posts to the main looper; the runnable runs after the caller returns, even when the
        // caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void runOnAdThread(Runnable runnable) {
        AdManager.getInstance().getAdWorkerHandler().post(runnable);
    }

    public AdTracker generateInstanceTracker(String trackName) {
        // The tracker name is the ad type followed by the lifecycle name passed in.
        return new AdTracker(getAdType() + trackName)
                .setAdInstance(this)
                .addProperty("adType", getAdType())
                .addProperty("slot", adShowInfo.slot)
                .addProperty("customParams", adShowInfo.customParams);
    }

    /**
     * Empty hooks here; subclasses may override them.
     */
    public void startAdCloseTimeoutProtector() {
    }

    public void startAdOpenTimeOutProtector() {
    }

    public void onAdLoadSucceed() {
        isLoading = false;
        isLoaded = true;
        loadedTime = System.currentTimeMillis();
        runOnAdThread(() -> listener.onAdLoadSucceed(this));
    }

    public void onAdLoadFailed(String message) {
        isLoading = false;
        isLoaded = false;
        LogTool.e(AdConstant.TAG, "Ad load failed %s: %s", adunit, message);
        runOnAdThread(() -> listener.onAdLoadFailed(this, message));
    }

    public void onAdOpened() {
        AdTracker tracker = generateInstanceTracker(AdConstant.AD_LIFE_CYCLE_OPENED);
        if (tracker != null) {
            tracker.send();
        }
        runOnAdThread(() -> listener.onAdOpened(this));
    }

    public void onAdOpenFailed(String message) {
        // Clearing both flags lets the next cache call start a fresh load.
        isShowing = false;
        isLoaded = false;
        AdTracker tracker = generateInstanceTracker(AdConstant.AD_LIFE_CYCLE_OPEN_FAILED);
        if (tracker != null) {
            tracker.addProperty("reason", message).send();
        }
        runOnAdThread(() -> listener.onAdOpenFailed(this, message));
    }

    public void onAdClosed() {
        isShowing = false;
        isLoaded = false;
        AdTracker tracker = generateInstanceTracker(AdConstant.AD_LIFE_CYCLE_CLOSED);
        if (tracker != null) {
            tracker.addProperty("rewarded", isRewarded()).send();
        }
        // The listener runs first, then the partner ad is released, both on the ad worker thread.
        runOnAdThread(() -> {
            listener.onAdClosed(this);
            releaseAd();
        });
    }

    public void onAdClicked() {
        AdTracker tracker = generateInstanceTracker(AdConstant.AD_LIFE_CYCLE_CLICKED);
        if (tracker != null) {
            tracker.send();
        }
        runOnAdThread(() -> listener.onAdClicked(this));
    }

    public void onAdRewarded() {
        AdTracker tracker = generateInstanceTracker(AdConstant.AD_LIFE_CYCLE_REWARDED);
        if (tracker != null) {
            tracker.send();
        }
        runOnAdThread(() -> listener.onAdRewarded(this));
    }

    public void onAdRevenuePaid(double revenue) {
        AdTracker tracker = generateInstanceTracker(AdConstant.AD_LIFE_CYCLE_REVENUE_PAID);
        if (tracker != null) {
            tracker.addProperty("revenue", revenue).send();
        }
        // Subclasses may call notifyAdRevenuePaid directly to report revenue without this tracker.
        notifyAdRevenuePaid(revenue);
    }

    /**
     * Tells the listener, and the tracking module's ad revenue counter, of a paid revenue.
     */
    public void notifyAdRevenuePaid(double revenue) {
        // Posted on the default EventBus at once, while the listener call waits in the ad worker
        // queue.
        EventBus.getDefault().post(new AdRevenuePaidMessage(revenue));
        runOnAdThread(() -> listener.onAdRevenuePaid(this, revenue));
    }

    @Override
    public int compareTo(AdInstance other) {
        // Other first gives descending order: ecpm 2.0 against 1.5 gives Float.compare(1.5, 2.0) =
        // -1, so the 2.0 instance sorts first.
        int result = Float.compare(other.getEcpm(), getEcpm());
        if (result == 0) {
            // Equal ecpm falls back to ascending unit key.
            result = adunit.getUniqueKey().compareTo(other.adunit.getUniqueKey());
        }
        if (result == 0) {
            // Identity hash as last tie-break, so two distinct instances of the same unit and ecpm
            // rarely compare equal.
            result = Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + adunit + ", isLoaded=" + isLoaded + ", isShowing=" + isShowing + "}";
    }
}
