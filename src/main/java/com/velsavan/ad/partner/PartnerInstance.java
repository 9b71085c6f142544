/*
 * Base for an ad network adapter. init() stores the context and config and then calls the
 * subclass's initialize() through a wrapping listener. That listener records whether the partner
 * is ready, posts PartnerIsReadyMessage on the default EventBus on success, and then tells the
 * caller. The create methods return null unless a subclass overrides them, and a null means the
 * partner offers no instance of that type. The remaining methods are no-op or neutral defaults for
 * optional features such as debug views, consent, muting and adaptive banners.
 */
package com.velsavan.ad.partner;

import android.app.Application;
import android.content.Context;

import com.velsavan.ad.message.PartnerIsReadyMessage;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.MediationProvider;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.core.ZenModuleValidationResult;

import org.greenrobot.eventbus.EventBus;

/**
 * An ad network: it initialises its SDK and creates the instances of its ad units. A partner is
 * ready to use once its initialisation reported success.
 */
public abstract class PartnerInstance {

    public interface OnInitializeListener {
        void onInitialized(boolean success);
    }

    private Context context;
    private AdPartner adPartner;
    /**
     * Changed only by the listener built in init(), so it stays false until initialisation reports
     * success.
     */
    private boolean isReadyToUse;
    /**
     * Set only through setBanned; nothing here reads AdPartner.banned into it.
     */
    private boolean isBanned;

    public abstract String getPartnerName();

    public abstract String getSDKVersion();

    /**
     * Returns false when initialisation could not start; the listener is then not called.
     */
    public abstract boolean initialize(Context context, AdPartner adPartner, OnInitializeListener listener);

    /**
     * The context and config are stored before initialize() runs, so a subclass can already use
     * getContext() and getAdPartner() inside it.
     */
    public void init(Context context, AdPartner adPartner, OnInitializeListener listener) {
        this.context = context;
        this.adPartner = adPartner;
        OnInitializeListener onInitialized = success -> {
            isReadyToUse = success;
            if (success) {
                // The ready message is posted only on success, and before the caller's listener
                // runs.
                EventBus.getDefault().post(new PartnerIsReadyMessage(this));
            }
            if (listener != null) {
                listener.onInitialized(success);
            }
        };
        // A refused start is reported through the same wrapper, so the partner is marked not ready
        // and the caller hears false.
        if (!initialize(context, adPartner, onInitialized)) {
            onInitialized.onInitialized(false);
        }
    }

    /**
     * Returns null unless overridden; AdInstanceGroup then logs the adunit and skips it.
     */
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        return null;
    }

    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        return null;
    }

    public AdInstance createAppOpen(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        return null;
    }

    public AdInstance createBanner(Adunit adunit, AdInstanceListener listener) {
        return null;
    }

    public boolean getIsReadyToUse() {
        return isReadyToUse;
    }

    public boolean getIsBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public AdPartner getAdPartner() {
        return adPartner;
    }

    public void setAdPartner(AdPartner adPartner) {
        this.adPartner = adPartner;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Lower values are initialised first; 0 also means the partner does not hold up the others.
     */
    public int getPriority() {
        // Gives the default priority of 10 to every partner that does not override it.
        return 10;
    }

    public boolean hasDebugView() {
        return false;
    }

    public void showDebugView() {
    }

    public void validateModule(ZenModuleValidationResult result) {
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallback() {
        // Null means the partner registers no activity lifecycle callbacks.
        return null;
    }

    public void setUserConsentAccepted(String consentedType) {
    }

    public void setMuted(boolean muted) {
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
    }

    public MediationProvider getMediationProvider() {
        return null;
    }

    public boolean isSupportAdaptiveBanner() {
        return false;
    }

    public float getAdaptiveBannerHeight() {
        // Returns 0 by default, alongside isSupportAdaptiveBanner() returning false.
        return 0;
    }
}
