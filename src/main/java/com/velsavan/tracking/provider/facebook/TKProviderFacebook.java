/*
 * Forwards tracking calls to the Facebook app events logger. initWithModel must run first: it
 * checks that the model names this provider, builds the logger and starts a background fetch of a
 * level threshold from a remote control endpoint. Each track method merges the caller's params
 * with the base class's common params, turns them into a Bundle, adds fixed Facebook keys and logs
 * one event. It returns true on success, and false after logging any exception. The level-achieved
 * event is also held back until the fetch has succeeded and the level reaches the fetched minimum.
 */
package com.velsavan.tracking.provider.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenRuntimeProperties;
import com.velsavan.core.network.SimpleHTTP;
import com.velsavan.core.util.DeviceTool;
import com.velsavan.tracking.manager.TKEventDispatcher;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.model.po.TKEventRecorderModel;
import com.velsavan.tracking.model.po.TKProviderModel;
import com.velsavan.tracking.utils.JsonObjectUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;

/**
 * 尚未做 user_id 的设置
 */

public class TKProviderFacebook extends TKProvider {


    /** Points the tracking control at another server (a run or test on this machine); null keeps the one below. */
    public static String trackingControlUrl;

    /**
     * Set in initWithModel and read later by the control's background task for the package name
     * and country.
     */
    private Context mContext;
    private ZenTrackingControl mTrackingControl = null;
    /**
     * Null until initWithModel succeeds, so a track call made before that throws inside its try
     * and returns false.
     */
    private AppEventsLogger mLogger = null;

    public TKProviderFacebook() {
    }

    @Override
    public String getProviderName() {
        return "facebook";
    }

    @Override
    public boolean initWithModel(Context ctx, TKProviderModel model) {
        // A missing model, a missing provider name or a name other than "facebook" is rejected
        // before the base class sees the config.
        if (model == null || model.provider == null || !model.provider.equals(getProviderName())) {
            LogTool.e("ztk", "initWithModel failed, invalid config.");
            return false;
        }
        super.initWithModel(ctx, model);

        mContext = ctx;
        mLogger = AppEventsLogger.newLogger(ctx);

        // A new control is made on each successful init, and its fetch runs asynchronously. This
        // method therefore returns true before the threshold is known, and level events are
        // refused until the fetch succeeds.
        mTrackingControl = new ZenTrackingControl();
        mTrackingControl.initControl();

        return true;
    }

    @Override
    public void onRegisterEventRecorders(TKEventDispatcher dispatcher) {
        super.onRegisterEventRecorders(dispatcher);
        // Adds this provider as a recorder for complete_registration on top of whatever the base
        // class registers.
        TKEventRecorderModel model = new TKEventRecorderModel();
        model.provider = getProviderName();
        dispatcher.registerEventModelWithRecorder("complete_registration",model);
    }

    @Override
    public String getSDKVersion() {
        return FacebookSdk.getSdkVersion();
    }

    /**
     * The merge works on a deep copy, so the caller's object stays unchanged. If copying or
     * merging throws, the original params come back unmerged and the event still goes out without
     * the common params.
     */
    private JsonObject createMergedParams(JsonObject paramsSrc) {
        try {
            JsonObject mergedParams = paramsSrc.deepCopy();
            JsonObjectUtils.extendJsonObject(mergedParams, JsonObjectUtils.ConflictStrategy.PREFER_FIRST_OBJ, getCommonParams());
            return mergedParams;
        } catch (Exception e) {}
        return paramsSrc;
    }

    @Override
    public boolean trackStandardPurchase(TKEventRecorderModel model, float revenue, String currency, JsonObject params) {
        try {
            // new BigDecimal(float) keeps the float's exact binary value, so 0.99f becomes
            // 0.9900000095367431640625. Currency.getInstance throws for a code that is not an ISO
            // 4217 code, which lands in the catch.
            mLogger.logPurchase(new BigDecimal(revenue), Currency.getInstance(currency), JsonObjectUtils.toBundle(createMergedParams(params)));
            return true;
        } catch (Exception e) {
            LogTool.e("ztk", "TKProviderFacebook.trackStandardPurchase, failed to logPurchase: " + e.getLocalizedMessage());
        }
        return false;
    }


    /**
     * Sends the level achieved standard event once the server-side tracking
     * control is loaded and the level reaches its configured minimum.
     */
    @Override
    public boolean trackStandardLevelAchieved(TKEventRecorderModel model, int level, JsonObject params) {
        // The flag stays false for this instance after a failed fetch or a server error reply, so
        // level events are then refused for good.
        if (mTrackingControl == null || !mTrackingControl.isInitialized()) {
            LogTool.e("ztk", "track level achieve event failed, tracking control is not initialized");
            return false;
        }
        // With a fetched minimum of 5, level 4 is skipped and level 5 is sent.
        if (mTrackingControl.getLevelEventStart() > level) {
            LogTool.v("ztk", "ZENTKProviderFacebook.track:standardLevelAchieved:withParam: Skip this event for level: " + level + " is not meet the min level for FB Level Achieve standard event");
            return false;
        }

        try {
            Bundle newBundle = JsonObjectUtils.toBundle(createMergedParams(params),new Bundle());
            // The level is sent as a string, and because it is put after the conversion it
            // replaces any fb_level the params carried.
            newBundle.putString("fb_level", String.valueOf(level));
            mLogger.logEvent("fb_mobile_level_achieved", newBundle);
            return true;
        } catch (Exception e) {
            LogTool.e("ztk", "TKProviderFacebook.trackStandardLevelAchieved, failed to logLevelAchieved: " + e.getLocalizedMessage());
        }
        return false;
    }
    @Override
    public boolean trackStandardAdImpression(TKEventRecorderModel model, String adType, JsonObject params) {
        try{
            Bundle newBundle = new Bundle();
            newBundle.putString("ad_type",adType);
            String keyEcpm = "ecpm";
            // The ecpm is looked up in the caller's params, not the merged ones, and divided by
            // 1000 to give the value logged with the event. For example, ecpm 2.5 logs 0.0025. A
            // non-numeric ecpm, or null params, throws and the call returns false.
            if (params.has(keyEcpm)) {
                float value = params.get(keyEcpm).getAsFloat()/1000.0f;
                mLogger.logEvent("AdImpression", value, JsonObjectUtils.toBundle(createMergedParams(params),newBundle));
            } else {
                mLogger.logEvent("AdImpression", JsonObjectUtils.toBundle(createMergedParams(params),newBundle));
            }
            return true;
        }catch (Exception e){
            LogTool.e("ztk", "trackStandardAdImpression failed for exception:"+e.getLocalizedMessage());
        }
        return  false;
    }

    @Override
    public boolean trackStandardAdClick(TKEventRecorderModel model, String adType, JsonObject params) {
        try{
            Bundle newBundle = new Bundle();
            newBundle.putString("ad_type",adType);
            mLogger.logEvent("AdClick", JsonObjectUtils.toBundle(createMergedParams(params),newBundle));
            return true;
        }catch (Exception e){
            LogTool.e("ztk","trackStandardAdClick failed for exception:"+e.getLocalizedMessage());
        }
        return false;
    }

    @Override
    public boolean trackStandardTutorialComplete(TKEventRecorderModel model, String contentId, JsonObject params) {
        try {
            JsonObject mergedParams = createMergedParams(params);
            Bundle newBundle = new Bundle();
            // contentData and success are read from the merged params, so a common param can
            // supply them when the caller doesn't.
            if (mergedParams.has("contentData")) {
                newBundle.putString("fb_content", mergedParams.get("contentData").getAsString());
            }
            newBundle.putString("fb_content_id", contentId);
            String keySuccess = "success";
            // Only a JSON primitive is converted, through Gson's getAsBoolean. A JSON true gives
            // 1, but a number 1 reads as the string "1", which parses as false and gives 0.
            if (mergedParams.has(keySuccess) && mergedParams.get(keySuccess).isJsonPrimitive()) {
                // must use integer for bundle to make it work
                int success = mergedParams.get(keySuccess).getAsBoolean() ? 1 : 0;
                newBundle.putInt("fb_success", success);
            }
            mLogger.logEvent("fb_mobile_tutorial_completion",JsonObjectUtils.toBundle(mergedParams,newBundle));
            return true;
        }catch (Exception e){
            LogTool.e("ztk","trackStandardTutorialComplete failed for exception: "+e.getLocalizedMessage());
        }
        return false;
    }

    @Override
    public boolean trackStandardUnlockAchievement(TKEventRecorderModel model, String achievementId, JsonObject params) {
        try{
            JsonObject mergedParams = createMergedParams(params);
            Bundle newBundle = new Bundle();
            // The achievement id is sent under fb_description, and no separate id key is set.
            newBundle.putString("fb_description", achievementId);
            mLogger.logEvent("fb_mobile_achievement_unlocked",JsonObjectUtils.toBundle(mergedParams,newBundle));
            return true;
        }catch (Exception e){
            LogTool.e("ztk","trackStandardUnlockAchievement failed for exception: "+e.getLocalizedMessage());
        }
        return false;
    }

    @Override
    public boolean trackStandardCompleteRegistration(TKEventRecorderModel model, String method, JsonObject params) {
        try{
            JsonObject mergedParams = createMergedParams(params);
            Bundle newBundle = new Bundle();
            newBundle.putString("fb_registration_method", method);
            mLogger.logEvent("fb_mobile_complete_registration",JsonObjectUtils.toBundle(mergedParams,newBundle));
            return true;
        }catch (Exception e){
            LogTool.e("ztk","trackStandardCompleteRegistration failed for exception: "+e.getLocalizedMessage());
        }
        return false;
    }

    @Override
    public  boolean trackEvent(TKEventRecorderModel model, String eventName, JsonObject params) {
        try {
            JsonObject mergedParams = createMergedParams(params);
            // Custom events keep the caller's event name unchanged and get no fixed Facebook keys.
            mLogger.logEvent(eventName, JsonObjectUtils.toBundle(mergedParams));
            return  true;
        }catch (Exception e){
            LogTool.e("ztk","trackEvent failed for exception: "+e.getLocalizedMessage());
        }
        return false;
    }


    /**
     * Fetches the level threshold once per initControl call. It reads the outer mContext, so the
     * fetch must not start before initWithModel has set it.
     */
    private class ZenTrackingControl {

        /**
         * The static trackingControlUrl is read when the task runs, not when the control is made.
         */
        private final String TRACKING_CONTROL_URL = "https://databoat.analytics-host.example/fb_standard_event_config";

        /**
         * The flag is written on the executor thread and read by track calls on other threads,
         * which is why it is volatile.
         */
        private volatile boolean mIsInitialized = false;
        /**
         * Stays zero until a fetch succeeds, and level checks only read it once the flag is set.
         */
        private int mLevelAchieveStart = 0;

        public ZenTrackingControl() {
        }

        public void initControl() {
            ZenApp.getInstance().getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        JsonObject params = new JsonObject();
                        params.addProperty("packageName", mContext.getPackageName());
                        params.addProperty("platform", "android");
                        // The adjust id comes from ZenRuntimeProperties, not from the tracking
                        // module's TKRuntimeProperties.
                        params.addProperty("adjustId", ZenRuntimeProperties.getAdjustId());
                        params.addProperty("country", DeviceTool.getCountryCode(mContext));

                        String respStr = post(trackingControlUrl != null ? trackingControlUrl : TRACKING_CONTROL_URL, params.toString());
                        LogTool.e("ztk", respStr);
                        // A reply that isn't a JSON object, or a success reply without
                        // level_achieve_start, throws into the catch. The control then stays
                        // uninitialised and nothing retries the fetch.
                        JsonObject resp = new JsonParser().parse(respStr).getAsJsonObject();
                        // An error key takes precedence even when the reply also carries a level.
                        if (resp.has("error")) {
                            LogTool.e("ztk", "resp from server: " + resp.get("error").getAsString());
                        } else {
                            // The minimum is written before the volatile flag, so a reader on
                            // another thread that sees the flag set also sees the new level.
                            mLevelAchieveStart = resp.get("level_achieve_start").getAsInt();

                            mIsInitialized = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public boolean isInitialized() {
            return mIsInitialized;
        }

        public int getLevelEventStart() {
            return mLevelAchieveStart;
        }

        /**
         * Package-private wrapper around SimpleHTTP; postJsonToUrl takes the body first and the
         * url second.
         */
        String post(String url, String body) throws IOException {
            return SimpleHTTP.postJsonToUrl(body, url);
        }
    }
}
