/*
 * Tracks the user's ad revenue for the current day and fires SDK events when today's running total
 * crosses revenue thresholds sent by the server. initRecorder loads the stored daily totals, then
 * fetches the threshold statistic on the TKManager executor, using the cached copy when its server
 * date is today. updateUserAdRevenue records each amount and compares the totals before and after
 * it with every threshold. Until the background load sets resp, no threshold events fire.
 * getDebugItems builds rows for a debug list screen.
 */
package com.velsavan.tracking.manager.userltv;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velsavan.core.LogTool;
import com.velsavan.core.ui.ZenCommonListActivity;
import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.core.ui.listview.ButtonItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.core.ui.listview.SectionItem;
import com.velsavan.core.util.DateUtil;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.manager.internal.TKNetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TKUAC25Recorder {
  private Context context;

  private TKUserLTV userLTV;
  /**
   * Holds the threshold statistic in use; it stays null until the background load in initRecorder
   * finds one dated today.
   */
  private TKUserLTVStatisticResponse resp;

  public TKUAC25Recorder(Context context) {
    this.context = context;
    userLTV = new TKUserLTV(context);
  }

  /**
   * Returns false only when userLTV.load() reports failure. True does not mean the statistic is
   * ready, since that load finishes later on the executor.
   */
  public boolean initRecorder() {
    boolean ok = userLTV.load();
    if (!ok) {
      LogTool.e("tortanix", "initRecorder failed, userLTV load failed.");
      return false;
    }

    TKManager.getInstance().getExecutorService().submit(new Runnable() {
      @Override
      public void run() {
       try {
         LogTool.d("tortanix", "UAC25Recorder init, try to load user ltv statistic from local cache.");
         TKUserLTVStatisticResponse localResp = TKUserLTVStatisticResponse.loadUserLTVStatisticResponseFromCache(context);
         if (localResp != null) {
           // Compares calendar days as formatted by DateUtil. The cache is used only when its
           // stored server time falls on today; a stale cache falls through to a remote load.
           String cachedConfigYmd = DateUtil.getYMDbyDate(localResp.getDateByServerUnixTime());
           String localDateYmd = DateUtil.getYMDbyDate(new Date());
           if (cachedConfigYmd.equals(localDateYmd)) {
             TKUAC25Recorder.this.resp = localResp;
             LogTool.i("tortanix", "Valid cached uesr ltv statistic exists, use cache.");
             return;
           }
         }


         LogTool.d("tortanix", "UAC25Recorder init, load user ltv statistic from remote. %s",
                 getUserLTVStatisticURL());

         TKUserLTVStatisticResponse remoteResp = TKUserLTVStatisticResponse.getUserLTVStatisticResponse(context,
                 getUserLTVStatisticURL());

         // The code is upper-cased before comparing, so "ok" passes here, unlike the
         // case-sensitive check in TKUserActEventsResponse.
         if (remoteResp == null ||
                 remoteResp.err_code == null ||
                 !remoteResp.err_code.toUpperCase().equals("OK")) {
           LogTool.e("tortanix", "UAC25Recorder init failed, can not load valid user ltv statistic.");
           return;
         }

         // The reply is cached before the date check, so a reply dated another day is still
         // written to the cache even though it is not used.
         boolean saved = TKUserLTVStatisticResponse.saveUserLTVStatisticResponseToCache(context, remoteResp);
         if (saved) {
           LogTool.i("tortanix", "UAC25Recorder, successfully save loaded user ltv statistic map to cache.");
         }

         String configYmd = DateUtil.getYMDbyDate(remoteResp.getDateByServerUnixTime());
         String localYmd = DateUtil.getYMDbyDate(new Date());
         if (!configYmd.equals(localYmd)) {
           LogTool.e("tortanix", "UAC25Recorder init failed, loaded user ltv statistic config of date:%s is not equal to local date:%s",
                   configYmd,
                   localYmd);
           return;
         }

         resp = remoteResp;
         LogTool.d("tortanix", "UAC25Recorder init succeed. User ltv statistic loaded.");
       } catch (Exception e) {
         e.printStackTrace();
       }
      }
    });

    return true;
  }
  private String getUserLTVStatisticURL() {
    return TKNetworkUtils.getBaseUrl() + "get_ltv_statistics";
  }
  public boolean updateUserAdRevenue(double revenue) {
    // Reads the total before recording, so the crossing test below can see both sides of the
    // update.
    double preAdRevenue = userLTV.getTodayLTV();
    double curAdRevenue = userLTV.recordAdRevenue(revenue);
    LogTool.d("tortanix", "UAC25Recorder, update user ad revenue with value: %f", revenue);

    // Revenue is recorded before this check, so totals keep growing while no statistic is loaded;
    // crossings that happen during that time never fire their events.
    if (resp == null || resp.previous_oneday_ad_ltv == null) { // no recorded user ltv statistic
      LogTool.d("tortanix", "updateUserAdRevenue skip event trigger because no valid User LTV Statistic Records exist.");
      return true;
    }

    // loop all records and trigger event if reach threshold
    for (TKUserLTVRecord stas : resp.previous_oneday_ad_ltv) {
      // Worked example: threshold 0.5, today's total 0.3 and revenue 0.25 give pre 0.3 < 0.5 and
      // cur 0.55 >= 0.5, so the event fires. A later positive amount starts from 0.55 and does not
      // fire it again.
      if (preAdRevenue < stas.revenue_threshold && curAdRevenue >= stas.revenue_threshold) {
        TKManager.getInstance().getEventDispatcher().trackSDKEvent(stas.event, false);
        LogTool.i("tortanix", "updateUserAdRevenue with sdk event %s sent", stas.event.name);
      }
    }
    return true;
  }

  public double getTodayAdRevenue() {
    if (userLTV == null) return 0;
    return userLTV.getTodayLTV();
  }

  /**
   * Builds rows showing the recorder state, today's total, the statistic in memory, the cached
   * statistic if one loads, and a button that fetches a fresh statistic without storing it in resp
   * or the cache.
   */
  public List<ListItem> getDebugItems() {
    List<ListItem> items = new ArrayList<>();
    if (userLTV == null) {
      items.add(new BasicInfoItem("UAC 2.5 debug info", "initialization is not successful"));
      return items;
    }

    items.add(new BasicInfoItem("UAC 2.5 debug info", "initialization successful"));
    items.add(new BasicInfoItem("Current Date", (new Date()).toString(), BasicInfoItem.BasicInfoStyle.SubTitle));
    items.add(new SectionItem("User LTV"));
    if (userLTV == null) {
      items.add(new BasicInfoItem("UserLTV not ready", "initialize TKUAC25Recorder first (userId should be set)"));
    } else {
      items.add(new BasicInfoItem("Today accu ad revenue", String.format("%f", userLTV.getTodayLTV())));
      items.add(new ButtonItem("User LTV detail info", "Detail", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ZenCommonListActivity.startCommonListActivity(userLTV.getDebugViewItems(), "User LTV debug info", v.getContext());
        }
      }));
    }

    items.add(new SectionItem("User LTV Statistic"));
    if (resp == null) {
      items.add(new BasicInfoItem("User LTV Statistic info not exist.", ""));
    } else {
      items.addAll(resp.getDebugProperties());
    }

    // check Cache
    TKUserLTVStatisticResponse response = TKUserLTVStatisticResponse.loadUserLTVStatisticResponseFromCache(context);
    // The cache file is read on the calling thread each time the list is built, and the section
    // appears only when a cached copy exists.
    if (response != null) {
      items.add(new SectionItem("User LTV Statistic Cache"));
      items.add(new ButtonItem("Cached User LTV Statistic", String.format("Validate date: %s",
              DateUtil.getYMDbyDate(response.getDateByServerUnixTime())), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          TKUserLTVStatisticResponse res = TKUserLTVStatisticResponse.loadUserLTVStatisticResponseFromCache(context);
          if (res != null) {
            ZenCommonListActivity.startCommonListActivity(res.getDebugProperties(),
                    "Cached User LTV Statistic Info", v.getContext());
          } else {
            Toast.makeText(v.getContext(), "Failed to load cached user ltv statistic info.",
                    Toast.LENGTH_LONG).show();
          }
        }
      }));

      items.add(new ButtonItem("Clean Cache", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          boolean res = TKUserLTVStatisticResponse.clearCache(v.getContext());

          // Only success is reported; a failed delete shows nothing.
          if (res) {
            Toast.makeText(v.getContext(), "Clean user ltv statistic cache succeed.",
                    Toast.LENGTH_LONG).show();
          }
        }
      }));
    }

    items.add(new SectionItem("Load User LTV Statistic (Manually)"));
    items.add(new ButtonItem("User LTV statistic", "Load", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The fetch blocks on the network, so it runs on the executor rather than inside the click
        // handler.
        TKManager.getInstance().getExecutorService().submit(new Runnable() {
          @Override
          public void run() {
            // Runs on the executor thread; a failed load is reported with a toast on the view's
            // thread.
            TKUserLTVStatisticResponse loaded = TKUserLTVStatisticResponse.getUserLTVStatisticResponse(v.getContext(), getUserLTVStatisticURL());
            if (loaded == null) {
              v.post(() -> Toast.makeText(v.getContext(), "Failed to load user ltv statistic info.",
                      Toast.LENGTH_LONG).show());
              return;
            }
            ZenCommonListActivity.startCommonListActivity(
                    loaded.getDebugProperties(),
                    "Loaded User LTV Statistic", v.getContext());
          }
        });

      }
    }));

    return items;
  }


}
