/*
 * Asks the ad config server's /api3/floors endpoint for floor prices for this app and country. It
 * turns the "floors" field of the reply into an AdFloors object with Gson. The call blocks, which
 * is why AdFloorsManager runs it on its executor. Every failed path returns null: no reply, a
 * reply that is not JSON, or JSON without a "floors" field.
 */
package com.velsavan.ad.manager.loader;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.manager.loader.floors.AdFloors;
import com.velsavan.core.ZenRuntimeProperties;
import com.velsavan.core.network.ZenHTTP;
import com.velsavan.core.util.DeviceTool;

public class AdFloorsLoader {
    public Context context;

    public AdFloorsLoader(Context context) {
        this.context = context;
    }

    public JsonObject buildRequestBody() {
        // The outer object holds platform, clientId and adjustId, and nests appId and countryCode
        // in its own "data" field.
        JsonObject data = new JsonObject();
        data.addProperty("platform", "android");
        data.addProperty("clientId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        data.addProperty("adjustId", ZenRuntimeProperties.getAdjustId());

        JsonObject requestObj = new JsonObject();
        requestObj.addProperty("appId", context.getPackageName());
        requestObj.addProperty("countryCode", DeviceTool.getCountryCode(context));

        data.add("data", requestObj);

        return data;
    }

    public String getApiUrl() {
        // The path is appended to the server URL from AdManager on each call.
        return String.format("%s/api3/floors", AdManager.getInstance().getAdConfigServerUrl());
    }

    public AdFloors loadAdFloors(boolean check) {
        String result = ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, buildRequestBody().toString(), getApiUrl(), true);

        // A non-JSON reply, such as an error page, is a failed load like no reply.
        JsonElement jo;
        try {
            jo = result == null ? null : JsonParser.parseString(result);
        } catch (JsonParseException e) {
            jo = null;
        }
        if (jo == null) {
            LogTool.e("tortanix", "Failed to get response from api: " + getApiUrl());
            return null;
        }

        // A reply that is JSON but not an object, or that has no "floors" field, is logged and
        // yields null.
        if (jo.isJsonObject() && jo.getAsJsonObject().has("floors")) {
            Gson gson = new Gson();
            AdFloors floors = gson.fromJson(jo.getAsJsonObject().get("floors"), AdFloors.class);
            com.velsavan.core.LogTool.i("tortanix", "loadAdFloors, generate floors data: " + floors.toString() + " from response object: " + jo.toString());

            return floors;
        } else {
            LogTool.e("tortanix", "Invalid response from api: " + getApiUrl() + " " + jo.toString());
        }

        return null;
    }
}
