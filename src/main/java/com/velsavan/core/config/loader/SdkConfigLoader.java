/*
 * Fetches SDK configuration from a server. ParamBuilder assembles the JSON request body from app,
 * device and identifier values, getResponseFromServer posts it synchronously to the URL given at
 * construction, and handleJsonResponse decides whether the parsed reply is usable. When reached
 * through the base class's loadConfig, both overrides run on its executor thread, not the
 * caller's. A reply with an "error" field, or with an "ad" object lacking "partners" or all four
 * ad-type keys, is reported as invalid with a reason; a reply with no "ad" key at all passes.
 */
package com.velsavan.core.config.loader;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.network.ZenHTTP;
import com.velsavan.core.util.DeviceTool;

import java.util.Objects;

public class SdkConfigLoader extends ZenConfigLoaderBase {
    private static final String TAG = "tortanix SdkConfigLoader->";

    /**
     * Sent as data.configVersion in every body that ParamBuilder.build produces.
     */
    public static final long SDK_CONFIG_VERSION = 1L;
    /**
     * Endpoint every request is posted to, taken as given by the constructor and not checked here.
     */
    String apiUrl;

    public SdkConfigLoader(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * Any failure ends in null, which loadConfig reports as "invalid response": a network error, a
     * null body (requireNonNull throws), unparsable text, or a reply that is not a JSON object
     * (getAsJsonObject throws). Each is caught here and its stack trace printed.
     */
    protected JsonObject getResponseFromServer(JsonObject parameters) {
        try {
            String postResult = ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, parameters.toString(), apiUrl, true);
            return JsonParser.parseString(Objects.requireNonNull(postResult)).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result starts with isValid false and an empty reason, so every early return reports
     * invalid. Example: {"ad":{"partners":[],"banner":{}}} passes; {"ad":{"partners":[]}} fails
     * with "no partners or no [adtype] settings"; {"error":"quota"} fails with reason "quota".
     */
    protected CheckResult handleJsonResponse(JsonObject responseObj) {
        CheckResult result = new CheckResult();

        try {
            // An error field takes priority over everything else. If its value cannot be read as a
            // string, getAsString throws and the catch below stores that exception's message as
            // the reason.
            if (responseObj.has("error")) {
                result.reason = responseObj.get("error").getAsString();
                LogTool.e(TAG, "Get response from server failed: " + result.reason);
                return result;
            }
            if (responseObj.has("ad")) {
                JsonObject adJson = responseObj.get("ad").getAsJsonObject();

                // Only the presence of keys is checked, not their content: "partners" plus at
                // least one of the four ad types.
                if (!adJson.has("partners")
                        || !(adJson.has("interstitial")
                            || adJson.has("rewardedVideo")
                            || adJson.has("banner")
                            || adJson.has("appOpen")
                        )) {
                    LogTool.e(TAG, "Invalid config get from server! no partners or no [adtype] settings!");
                    result.reason = "no partners or no [adtype] settings";
                    return result;
                }
            }
            // Reached only when there is no error field and either no "ad" key or an ad object
            // that passed the check.
            result.isValid = true;
        } catch (Exception e) {
            // Errors such as "ad" not being an object end here with isValid still false; the
            // reason is null if the exception has no message.
            result.reason = e.getLocalizedMessage();
        }

        return result;
    }

    /**
     * The setters chain and only store values. build reads the country code, device fields, memory
     * and client id when it is called, and it does not change the builder's state.
     */
    public static class ParamBuilder {
        Context context;
        String mChannel;
        private String packageName;
        private String gameVersion;
        private String tortanixVersion;
        String mAdjustId;
        String mUserId;
        private String mAdvertisingId;

        public ParamBuilder(Context context) {
            // The package name comes from the context; the app and SDK versions come from ZenApp.
            this(context, context.getPackageName(), ZenApp.INSTANCE.getAppVersion(), ZenApp.getSdkVersion());
        }

        public ParamBuilder(Context context, String packageName, String gameVersion, String tortanixVersion) {
            this.context = context;
            this.packageName = packageName;
            this.gameVersion = gameVersion;
            this.tortanixVersion = tortanixVersion;
        }

        public ParamBuilder setChannel(String channel) {
            this.mChannel = channel;
            return this;
        }

        public ParamBuilder setAdvertisingId(String advertisingId) {
            this.mAdvertisingId = advertisingId;
            return this;
        }

        public ParamBuilder setAdjustId(String adjustId) {
            this.mAdjustId = adjustId;
            return this;
        }

        public ParamBuilder setUserId(String userId) {
            this.mUserId = userId;
            return this;
        }

        /**
         * Builds a two-level body. Request-scoped keys (appId, countryCode, configVersion and an
         * optional channel) go under "data". Versions, platform, device and identifier fields sit
         * at the top level.
         */
        public JsonObject build() {
            JsonObject configJson = new JsonObject();
            JsonObject dataJson = new JsonObject();
            dataJson.addProperty("appId", packageName);
            dataJson.addProperty("countryCode", DeviceTool.getCountryCode(context));
            dataJson.addProperty("configVersion", SDK_CONFIG_VERSION);
            // A null or empty channel is left out. adjustId and userId below are skipped only when
            // null, so an empty string for either is still sent.
            if (mChannel != null && !mChannel.isEmpty()) {
                dataJson.addProperty("channel", mChannel);
            }
            configJson.add("data", dataJson);

            configJson.addProperty("gameVersion", gameVersion);
            configJson.addProperty("tortanixVersion", tortanixVersion);
            configJson.addProperty("platform", "android");
            // The API level is sent as a string, for example "33" rather than 33.
            configJson.addProperty("platformVersion", String.valueOf(Build.VERSION.SDK_INT));
            configJson.addProperty("deviceModel", Build.DEVICE);
            configJson.addProperty("model", Build.MODEL);
            configJson.addProperty("deviceMemory", DeviceTool.getMemorySizeInMB());

            // Added even when unset. Gson stores a null String as JSON null, so the key is always
            // present.
            configJson.addProperty("advertisingId", mAdvertisingId);
            // The ANDROID_ID secure setting serves as the client id.
            configJson.addProperty("clientId", android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

            if (mAdjustId != null) {
                configJson.addProperty("adjustId", mAdjustId);
            }
            if (mUserId != null) {
                configJson.addProperty("userId", mUserId);
            }

            return configJson;
        }
    }
}
