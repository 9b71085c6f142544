/*
 * Gson-mapped server reply holding the threshold records that TKUAC25Recorder uses, with helpers
 * to fetch it by a blocking JSON POST, wrap that fetch in a Future on the TKManager executor, and
 * keep one copy in a cache file as a JSON string. Gson fills and writes the fields by name, so the
 * field names must match the JSON keys. The debug helpers turn the reply into list rows that open
 * nested detail screens.
 */
package com.velsavan.tracking.manager.userltv;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.network.ZenHTTP;
import com.velsavan.core.ui.ZenCommonListActivity;
import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.core.ui.listview.ButtonItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.core.util.DeviceTool;
import com.velsavan.core.util.FileUtil;
import com.velsavan.tracking.manager.TKManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class TKUserLTVStatisticResponse {
  public String err_code;
  public List<TKUserLTVRecord> previous_oneday_ad_ltv;
  public List<TKUserLTVRecord> previous_oneday_ad_iap_ltv;
  public String country;
  /**
   * Seconds since the Unix epoch; the recorder compares its calendar day with today's to decide
   * whether the statistic applies.
   */
  public long server_unix_time;

  public Date getDateByServerUnixTime() {
    // Multiplies by 1000 as a long, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms. A missing
    // field leaves 0.
    return new Date(server_unix_time * 1000L); // 1000ms = 1s
  }

  //// Thread Process to get user data

  public static Future<TKUserLTVStatisticResponse> loadUserLTVStatisticResponse(Context context,
                                                                                String url) {
    // The FutureTask itself is submitted, so the returned task is the one whose get() yields the
    // reply; null comes back only if submitting throws.
    try {
      Callable<TKUserLTVStatisticResponse> callable = () ->
              TKUserLTVStatisticResponse.getUserLTVStatisticResponse(context, url);
      FutureTask<TKUserLTVStatisticResponse> task = new FutureTask<>(callable);
      TKManager.getInstance().getExecutorService().submit(task);
      return task;
    } catch (Exception e) {
      LogTool.e("tortanix", e.getLocalizedMessage());
    }

    return null;
  }

  /// Cache Process
  private static String getUserLTVStatisticCacheFileName() {
    return "UserLTVStatisticCacheFile.json";
  }
  /**
   * Returns null when the file read gives null or an empty string; a stored string that is not a
   * JSON object makes the parse throw to the caller.
   */
  public static TKUserLTVStatisticResponse loadUserLTVStatisticResponseFromCache(Context context) {
    String jsonString = FileUtil.readObjectFromFile(context, getUserLTVStatisticCacheFileName(),
            getUserLTVStatisticCacheFileName(), String.class);
    if (jsonString == null || jsonString.isEmpty()) {
      return null;
    }

    JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
    return fromJson(jsonObject);
  }
  public static boolean saveUserLTVStatisticResponseToCache(Context context, TKUserLTVStatisticResponse resp) {
    // Stores the Gson JSON text of the whole reply, including server_unix_time, so a later reload
    // can check its day again.
    return FileUtil.writeObjectToFile(resp.toJson(), context, getUserLTVStatisticCacheFileName(), getUserLTVStatisticCacheFileName());
  }
  public static boolean clearCache(Context context) {
      return FileUtil.deleteFile(context, getUserLTVStatisticCacheFileName());
  }

  /// Sync Process to get user data
  public static TKUserLTVStatisticResponse getUserLTVStatisticResponse(Context context, String url) {
    JsonObject postJsonObj = new JsonObject();
    postJsonObj.addProperty("package_name", context.getPackageName());
    postJsonObj.addProperty("platform", "android");
    postJsonObj.addProperty("debug_country", DeviceTool.getCountryCode(context));
    postJsonObj.addProperty("sdk_version", ZenApp.getSdkVersion());
    String resp = ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, postJsonObj.toString(),
            url);
    if (resp == null || resp.isEmpty()) {
      LogTool.e("tortanix", "loadUserLTVStatisticResponse failed: " + url);
      return null;
    }

    JsonObject jsonObject = JsonParser.parseString(resp).getAsJsonObject();
    return TKUserLTVStatisticResponse.fromJson(jsonObject);
  }

  private static TKUserLTVStatisticResponse fromJson(JsonObject jsonObject) {
    Gson gson = new Gson();
    return gson.fromJson(jsonObject, TKUserLTVStatisticResponse.class);
  }
  private String toJson() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }

  /////////////////////////////////////////  for debug
  private ListItem createDebugCellByRecords(String title, final List<TKUserLTVRecord> records) {
    return new ButtonItem(title, "Detail", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        List<ListItem> items = new ArrayList<>();
        for (TKUserLTVRecord record : records) {
          final String recordInfo = String.format("percent %d, revneue_threshold: %f",
                  record.percent,
                  record.revenue_threshold);
          items.add(new ButtonItem(recordInfo, "Detail",
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      ZenCommonListActivity.startCommonListActivity(record.getDebugProperties(),
                              recordInfo, v.getContext());
                    }
                  }));
        }
        ZenCommonListActivity.startCommonListActivity(items, title, v.getContext());
      }
    });

  }
  /**
   * A list field that is null, such as a key missing from the reply, gets no row; the err_code and
   * country rows are added even when those fields are null.
   */
  public List<ListItem> getDebugProperties() {
    List<ListItem> items = new ArrayList<>();
    items.add(new BasicInfoItem("ErrorCode", err_code));
    items.add(new BasicInfoItem("Country", country));
    items.add(new BasicInfoItem("ServerUnixTime", getDateByServerUnixTime().toString()));
    if (previous_oneday_ad_ltv != null) {
      items.add(createDebugCellByRecords("previousOnedayAdLtv", previous_oneday_ad_ltv));
    }
    if (previous_oneday_ad_iap_ltv != null) {
      items.add(createDebugCellByRecords("previousOnedayAdIapLtv", previous_oneday_ad_iap_ltv));
    }
    return items;
  }
}
