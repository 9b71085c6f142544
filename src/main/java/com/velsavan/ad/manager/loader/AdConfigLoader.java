/*
 * Fetches the ad configuration from a given URL and checks the JSON reply, as a
 * ZenConfigLoaderBase subclass that supplies the transport and the checks. AdConfigParamBuilder
 * builds the request body from app, device and partner SDK version info. getResponseFromServer
 * posts that body synchronously and parses the reply. handleJsonResponse checks the error, tag,
 * version and required sections. It then updates partner banned flags and sends an
 * "ad_config_loaded" tracking event with the result.
 */
package com.velsavan.ad.manager.loader;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.manager.AdConfigManager;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.tracking.trackers.AdTracker;
import com.velsavan.core.ZenApp;
import com.velsavan.core.config.loader.ZenConfigLoaderBase;
import com.velsavan.core.network.ZenHTTP;
import com.velsavan.core.util.DeviceTool;

import java.util.List;
import java.util.Map;

/**
 * 从服务器下载广告信息。
 */
public class AdConfigLoader extends ZenConfigLoaderBase {
    /**
     * This is set once in the constructor and used by every request.
     */
    public String apiUrl;

    public AdConfigLoader(String apiUrl){
        this.apiUrl = apiUrl;
    }

    /**
     * 生成以合作方名称为key的json数据{admob: {name: 'admob', banned: true, version: '...'}, ...}。
     */
    public final JsonObject buildPartnerJson(List<AdPartner> partners){
        JsonObject p = new JsonObject();

        try {
            Map<String, String> partnerInfo = AdManager.getInstance().getPartnerManager().getPartnerInfo();

            for (int i = 0; i < partners.size(); i++) {
                AdPartner ap = partners.get(i);

                String partnerName = ap.name;

                JsonObject pinfo = new JsonObject();
                pinfo.addProperty("name", partnerName);
                // "banned" is written only when it is true; a partner that is not banned has no
                // such key.
                if (ap.banned) {
                    pinfo.addProperty("banned", ap.banned);
                }
                // If the partner manager has no version for this name, Gson stores JSON null for
                // "version".
                pinfo.addProperty("version", partnerInfo.get(partnerName));

                p.add(partnerName, pinfo);
            }
        }catch (Exception e){
            LogTool.e("tortanix AdConfigLoader->", e.getLocalizedMessage());
        }

        return p;
    }

    @Override
    public JsonObject getResponseFromServer(JsonObject requestBody) {
        try {
            // A null body is sent as an empty string.
            String strRequest = requestBody != null ? requestBody.toString(): "";
            String result = ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, strRequest, apiUrl, true);
            // Both an empty reply and an exception below return null, so the caller cannot tell
            // them apart.
            if (result == null || result.isEmpty()) {
                com.velsavan.core.LogTool.e("tortanix AdConfigLoader->", "Empty result while get response from server with params : "+ requestBody + ", apiUrl : " + apiUrl);
                return null;
            }

            // A reply that is valid JSON but not an object throws here and ends in the catch,
            // which returns null.
            return JsonParser.parseString(result).getAsJsonObject();
        }catch (Exception e){
            com.velsavan.core.LogTool.e("tortanix AdConfigLoader->", "Failed to get response from server with params : "+ requestBody);
        }
        return null;
    }

    @Override
    public ZenConfigLoaderBase.CheckResult handleJsonResponse(JsonObject json) {
        // Every check runs, even after one fails, and each failure overwrites reason. The last
        // failing check therefore wins: a wrong tag plus missing partners reports "no partners or
        // no [adtype] settings".
        CheckResult cr = new ZenConfigLoaderBase.CheckResult();
        try {
            AdTracker tracker = new AdTracker("ad_config_loaded");
            // An error field does not stop processing; the later checks and tracking still run.
            if(json.has("error")){
                cr.reason = json.get("error").getAsString();

                com.velsavan.core.LogTool.e("tortanix AdConfigLoader->", "Get response from server failed: "+ cr.reason);
            }

            if(!json.has("tag") || json.get("tag").getAsString() == null || !json.get("tag").getAsString().equals("zenjoy-ads-3.0")){
                com.velsavan.core.LogTool.e("tortanix AdConfigLoader->", "invalid config get from server! tag mismatch!");
                com.velsavan.core.LogTool.e("tortanix AdConfigLoader->", "tag from json: " + (json.get("tag") == null ? "null" : json.get("tag").getAsString()) + " expecting: zenjoy-ads-3.0");
                cr.reason = "tag mismatch";
            }

            // The version must equal AdConstant.AD_CONFIG_VERSION, the same value build() sends as
            // configVersion.
            if(!json.has("version") || json.get("version").getAsInt() != AdConstant.AD_CONFIG_VERSION){
                com.velsavan.core.LogTool.e("tortanix AdConfigLoader->", "invalid config get from server, version mismatch");
                cr.reason = "version mismatch";
            }

            // The reply needs "partners" and at least one of the four ad-type sections.
            if(!json.has("partners") || (!json.has("interstitial") && !json.has("rewardedVideo") && !json.has("banner") && !json.has("appOpen"))){
                com.velsavan.core.LogTool.e("tortanix AdConfigLoader->", "invalid config get from server! no partners or no [adtype] settings!");
                cr.reason = "no partners or no [adtype] settings";
            }

            if(!TextUtils.isEmpty(cr.reason)){
                tracker.addProperty("reason", cr.reason);
            }else{
                cr.isValid = true;
            }

            tracker.addProperty("isValid", cr.isValid);
            // Partner banned flags are updated even when the checks failed. Any exception up to
            // send() lands in the catch, which replaces reason with the exception message and
            // skips sending the event.
            List<AdPartner> partners = AdConfigManager.convertAdPartners(json.getAsJsonArray("partners"));
            AdManager.getInstance().getPartnerManager().updatePartnerBannedStatus(partners);
            tracker.addProperty("partners", buildPartnerJson(partners));

            tracker.send();
        }catch(Exception e){
            cr.reason = e.getLocalizedMessage();
        }

        return cr;
    }

    /**
     * The constructor sets the required fields, and the chainable setters add optional ones before
     * build().
     */
    public static class AdConfigParamBuilder {
        public Context context;

        public String appId;
        public String gameVersion;
        public String tortanixVersion;
        public String channel;
        public String adjustId;
        public String userId;

        public String advertisingId;
        public String clientId;

        public AdConfigParamBuilder(Context context){
            // Defaults: the package name as appId, the app version, the SDK version, and
            // ANDROID_ID as clientId.
            this(
                    context,
                    context.getPackageName(),
                    ZenApp.INSTANCE.getAppVersion(),
                    ZenApp.getSdkVersion(),
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
            );
        }

        public AdConfigParamBuilder(Context context, String appId, String gameVersion, String tortanixVersion, String clientId){
            this.context = context;
            this.appId = appId;
            this.gameVersion = gameVersion;
            this.tortanixVersion = tortanixVersion;
            this.clientId = clientId;
        }

        public AdConfigParamBuilder setChannel(String channel){
            this.channel = channel;
            return this;
        }

        public AdConfigParamBuilder setAdjustId(String adjustId){
            this.adjustId = adjustId;
            return this;
        }

        public AdConfigParamBuilder setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public AdConfigParamBuilder setAdvertisingId(String advertisingId){
            this.advertisingId = advertisingId;
            return this;
        }

        public final JsonObject getPartnerVersions(){
            JsonObject partnerVersions = new JsonObject();
            // Each entry of the partner manager's name-to-version map becomes one property.
            Map<String, String> map = AdManager.getInstance().getPartnerManager().getPartnerInfo();
            for(Map.Entry<String, String> e: map.entrySet()){
                partnerVersions.addProperty(e.getKey(), e.getValue());
            }

            return partnerVersions;
        }

        public JsonObject build(){
            // The body nests appId, countryCode, configVersion and an optional channel under
            // "data". Platform, device, ID and partner-version fields sit at the top level.
            JsonObject param = new JsonObject();

            // data
            JsonObject data = new JsonObject();
            data.addProperty("appId", appId);
            data.addProperty("countryCode", DeviceTool.getCountryCode(context));
            data.addProperty("configVersion", AdConstant.AD_CONFIG_VERSION);
            // channel, adjustId and userId are left out when null, while advertisingId and
            // clientId are always written and become JSON null when unset.
            if(channel != null) {
                data.addProperty("channel", channel);
            }

            param.add("data", data);

            // platform info
            param.addProperty("gameVersion", gameVersion);
            param.addProperty("tortanixVersion", tortanixVersion);
            param.addProperty("platform", "android");
            param.addProperty("platformVersion", String.valueOf(Build.VERSION.SDK_INT));
            param.addProperty("deviceModel", Build.DEVICE);
            param.addProperty("model", Build.MODEL);
            param.addProperty("deviceMemory", DeviceTool.getMemorySizeInMB());

            // advertisingId
            param.addProperty("advertisingId", advertisingId);
            // clientId
            param.addProperty("clientId", clientId);
            // adjustId
            if(adjustId != null) {
                param.addProperty("adjustId", adjustId);
            }

            // UserId
            if(userId != null) {
                param.addProperty("userId", userId);
            }

            // partnerVersions
            param.add("partnerVersions", getPartnerVersions());

            return param;
        }
    }
}
