/*
 * Does the same fetch and checks as AdConfigLoader, but reads its endpoint from the app's server
 * info on each call and neither updates partners nor sends tracking. handleJsonResponse stops at
 * the first failing check, so reason names the earliest problem, in this order: error field, tag,
 * version, required sections.
 */
package com.velsavan.ad.manager.loader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.ad.common.AdConstant;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.config.loader.ZenConfigLoaderBase;
import com.velsavan.core.network.ZenHTTP;

import java.util.Objects;

/**
 * 从服务器下载广告信息。
 */
public class AdConfigLoaderByInfo extends ZenConfigLoaderBase {

    public AdConfigLoaderByInfo(){}

    public String getApiUrl(){
        return ZenApp.INSTANCE.getServerInfo().getAdminAdConfigApi();
    }

    @Override
    public JsonObject getResponseFromServer(JsonObject requestBody) {
        try {
            // A null body, a null or unparsable reply, or a reply that is not a JSON object all
            // end in the catch and return null.
            String result = ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, requestBody.toString(), getApiUrl(), true);
            return JsonParser.parseString(Objects.requireNonNull(result)).getAsJsonObject();
        }catch (Exception e){
            LogTool.e("tortanix AdConfigLoaderByInfo->", e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public CheckResult handleJsonResponse(JsonObject json) {
        CheckResult cr = new CheckResult();
        try {
            if(json.has("error")){
                // An error reply returns at once, with isValid still false.
                cr.reason = json.get("error").getAsString();

                LogTool.e("tortanix AdConfigLoaderByInfo->", "Get response from server failed: "+ cr.reason);
                return cr;
            }

            if(!json.has("tag") || json.get("tag").getAsString() == null || !json.get("tag").getAsString().equals("zenjoy-ads-3.0")){
                LogTool.e("tortanix AdConfigLoaderByInfo->", "invalid config get from server! tag mismatch!");
                LogTool.e("tortanix AdConfigLoaderByInfo->", "tag from json: " + (json.get("tag") == null ? "null" : json.get("tag").getAsString()) + " expecting: zenjoy-ads-3.0");
                cr.reason = "tag mismatch";

                return cr;
            }

            if(!json.has("version") || json.get("version").getAsInt() != AdConstant.AD_CONFIG_VERSION){
                LogTool.e("tortanix AdConfigLoaderByInfo->", "invalid config get from server, version mismatch");
                cr.reason = "version mismatch";

                return cr;
            }

            if(!json.has("partners") || (!json.has("interstitial") && !json.has("rewardedVideo") && !json.has("banner") && !json.has("appOpen"))){
                LogTool.e("tortanix AdConfigLoaderByInfo->", "invalid config get from server! no partners or no [adtype] settings!");
                cr.reason = "no partners or no [adtype] settings";

                return cr;
            }else{
                // isValid becomes true only after all four checks pass.
                cr.isValid = true;
            }
        }catch(Exception e){
            cr.reason = e.getLocalizedMessage();
        }

        return cr;
    }
}
