/*
 * Builds JSON POST bodies from the package name and SDK version, sends them synchronously to
 * endpoints under the tracking base URL, and maps the reply into TKUserActEventsResponse with
 * Gson. Both load methods block on the network, so callers run them off the main thread, as the
 * handler does on the executor.
 */
package com.velsavan.tracking.manager.useract;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenRuntimeProperties;
import com.velsavan.core.network.ZenHTTP;
import com.velsavan.tracking.manager.internal.TKNetworkUtils;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;

import java.util.ArrayList;

public class TKUserActEventsReader {
  Context context;
  public TKUserActEventsReader(Context context) {
    this.context = context;
  }

  private String getUserActEventsUrl() {
    return TKNetworkUtils.getBaseUrl() + "get_user_act_event";
  }

  private String getDebugUserActEventsUrl() {
    return TKNetworkUtils.getBaseUrl() + "admin/get_debug_act_event";
  }

  /**
   * Returns null only for a null or empty reply body; a body that is not a JSON object makes the
   * parse throw out to the caller, because no exception is caught here.
   */
  public TKUserActEventsResponse loadUserActDebugEvents() {
    JsonObject postJsonObj = new JsonObject();
    postJsonObj.addProperty("packageName", context.getPackageName());
    postJsonObj.addProperty("sdkVersion", ZenApp.sdkVersion);
    String resp = ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, postJsonObj.toString(),
            getDebugUserActEventsUrl());
    if (resp == null || resp.length() == 0) {
      LogTool.e("tortanix", "Failed to get resp from server: " + getDebugUserActEventsUrl());
      return null;
    }

    JsonParser parser = new JsonParser();
    JsonObject obj = parser.parse(resp).getAsJsonObject();
    return TKUserActEventsResponse.fromJson(obj);
  }

  /**
   * Returns null without sending a request when userId is null or empty; otherwise it posts
   * packageName, userId, adjustId and sdkVersion.
   */
  public TKUserActEventsResponse loadUserActEvents(String userId) {
    if (userId == null || userId.length() == 0) {
      LogTool.w("tortanix", "userId is not ready, skip load userprofile.");
      return null;
    }

    JsonObject postJsonObj = new JsonObject();
    postJsonObj.addProperty("packageName", context.getPackageName());
    postJsonObj.addProperty("userId", userId);
    postJsonObj.addProperty("adjustId", ZenRuntimeProperties.getAdjustId());
    postJsonObj.addProperty("sdkVersion", ZenApp.sdkVersion);
    String resp = ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, postJsonObj.toString(),
        getUserActEventsUrl());
    if (resp == null || resp.length() == 0) {
      LogTool.e("tortanix", "Failed to get resp from server: " + getUserActEventsUrl());
      return null;
    }

    JsonParser parser = new JsonParser();
    // A body that is not a JSON object counts as no response, like an empty one.
    try {
      JsonObject obj = parser.parse(resp).getAsJsonObject();
      return TKUserActEventsResponse.fromJson(obj);
    } catch (JsonParseException | IllegalStateException e) {
      return null;
    }
  }

  /**
   * Gson fills err_code and events by field name, so these names must match the keys in the
   * server's JSON.
   */
  public static class TKUserActEventsResponse {
    public String err_code;
    public ArrayList<TKSDKEvent> events;

    public boolean isValid() {
      // Only the exact, case-sensitive code "OK" counts as valid; a null code is invalid.
      return err_code != null && err_code.equals("OK");
    }

    public static TKUserActEventsResponse fromJson(JsonObject jsonObject) {
      Gson gson = new Gson();
      return gson.fromJson(jsonObject, TKUserActEventsResponse.class);
    }

    @Override
    public String toString() {
      return "TKUserProfile{" +
          "err_code='" + err_code + '\'' +
          ", events=" + events +
          '}';
    }
  }

  static private boolean isSent = false;

}
