/*
 * Base class for tracking providers, with defaults for everything except the name. initWithModel
 * stores the config entry and marks the provider initialised, and TKManager registers a provider
 * only when it returns true. trackEvent(model, event) unpacks the event into a name and
 * parameters. Every track method returns false unless a subclass overrides it, which tells the
 * caller the event was not sent.
 */
package com.velsavan.tracking.model.bo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velsavan.core.LogTool;
import com.velsavan.tracking.manager.TKEventDispatcher;
import com.velsavan.tracking.model.po.TKEvent;
import com.velsavan.tracking.model.po.TKEventRecorderModel;
import com.velsavan.tracking.model.po.TKProviderModel;

/**
 * A tracking provider: the dispatcher hands it events, and it sends them to its service. A
 * standard event that the provider does not override is not sent (false).
 */
public abstract class TKProvider {

    /**
     * Null until initWithModel runs, and isAutoRecord treats that as false.
     */
    protected TKProviderModel model;
    private boolean initialized;

    public boolean initWithModel(Context context, TKProviderModel model) {
        this.model = model;
        // The base always succeeds, and initialized is set only here, so a subclass that overrides
        // initWithModel without calling super stays uninitialised.
        initialized = true;
        return true;
    }

    public abstract String getProviderName();

    public String getSDKVersion() {
        return "";
    }

    public JsonObject getCommonParams() {
        return new JsonObject();
    }

    public boolean isAutoRecord() {
        return model != null && model.isAutoRecord;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * TKManager.registerProvider calls this with the dispatcher once init has run; the base
     * registers nothing.
     */
    public void onRegisterEventRecorders(TKEventDispatcher dispatcher) {
    }

    public boolean hasDebugView() {
        return false;
    }

    public void showDebugView(Context context) {
        LogTool.d("tortanix", "showDebugView of provider: " + getProviderName());
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public boolean trackEvent(TKEventRecorderModel model, TKEvent event) {
        // Delegates to the overload that takes a name and parameters, so a subclass that overrides
        // only that overload handles both forms.
        return trackEvent(model, event.getName(), event.getParameters());
    }

    public boolean trackEvent(TKEventRecorderModel model, String name, JsonObject params) {
        return false;
    }

    public boolean trackStandardPurchase(TKEventRecorderModel model, float revenue, String currency, JsonObject params) {
        return false;
    }

    public boolean trackStandardVirtualCurrency(TKEventRecorderModel model, String currencyName, float value,
                                                String virtualCurrencyType, JsonObject params) {
        return false;
    }

    public boolean trackStandardLevelAchieved(TKEventRecorderModel model, int level, JsonObject params) {
        return false;
    }

    public boolean trackStandardLevelEnd(TKEventRecorderModel model, int level, boolean success, JsonObject params) {
        return false;
    }

    public boolean trackStandardAdImpression(TKEventRecorderModel model, String adType, JsonObject params) {
        return false;
    }

    public boolean trackStandardAdClick(TKEventRecorderModel model, String adType, JsonObject params) {
        return false;
    }

    public boolean trackStandardAdIvPlay(TKEventRecorderModel model, JsonObject params) {
        return false;
    }

    public boolean trackStandardAdRvPlay(TKEventRecorderModel model, JsonObject params) {
        return false;
    }

    public boolean trackStandardTutorialBegin(TKEventRecorderModel model, String contentId, JsonObject params) {
        return false;
    }

    public boolean trackStandardTutorialComplete(TKEventRecorderModel model, String contentId, JsonObject params) {
        return false;
    }

    public boolean trackStandardUnlockAchievement(TKEventRecorderModel model, String achievementId, JsonObject params) {
        return false;
    }

    public boolean trackStandardCompleteRegistration(TKEventRecorderModel model, String registrationMethod, JsonObject params) {
        return false;
    }
}
