/*
 * Keeps a map from UTC calendar day (yyyy-MM-dd) to the ad revenue accumulated that day, persisted
 * through FileUtil under a fixed file name. load replaces the empty map with the stored one.
 * recordAdRevenue adds to today's entry and rewrites the file on every call, and getTodayLTV reads
 * today's entry.
 */
package com.velsavan.tracking.manager.userltv;

import android.content.Context;

import com.velsavan.core.LogTool;
import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.core.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TKUserLTV {

  Context context;

  Map<String, Double> userLTVByDate;

  /**
   * The formatter is switched to UTC in the constructor, so the day key changes at UTC midnight
   * rather than local midnight.
   */
  SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");

  public TKUserLTV(Context context) {
    this.context = context;

    dateFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
    userLTVByDate = new HashMap<>();
  }
  private String getFileName() {
    return "TKUserLTV_DateRecords";
  }

  /**
   * Always returns true. A missing file keeps the empty map, and a read error resets it to an
   * empty map and logs the error, so the next save overwrites the file with only new entries.
   */
  public boolean load() {
    try {
     String fileName = getFileName();
     Map<String, Double> loadMap = FileUtil.readObjectFromFile(context, fileName, fileName, Map.class);
     if (loadMap != null) {
       userLTVByDate = loadMap;
     }

     LogTool.i("tortanix", "init succeed, load user ltv data (%d records) from file: %s.",
             userLTVByDate.size(),
              fileName);
    } catch (Exception e) {
      userLTVByDate = new HashMap<>(); // reset userLTVMap
      LogTool.e("tortanix", "init failed with error: %s, reset user ltv map.",
              e.getLocalizedMessage());
    }

    return true;
  }

  private void saveUserLTV() {
    String fileName = getFileName();
    boolean res = FileUtil.writeObjectToFile(userLTVByDate, context, fileName, fileName);
    LogTool.i("tortanix", "saveUserLTV, write userltv data to file: %s: %s",
            fileName,
            (res ? "SUCCEED" : "FAILED"));

  }

  private String getCurrentYMD() {
    return dateFormater.format(new Date());
  }

  public double getTodayLTV() {
    String curDate = getCurrentYMD();
    if (userLTVByDate != null && userLTVByDate.containsKey(curDate)) {
      // A day with no entry yields 0, for example just after UTC midnight before any revenue is
      // recorded.
      return userLTVByDate.get(curDate);
    }
    return 0;
  }

  /**
   * Returns today's new total: with 1.2 stored and 0.3 passed, it stores and returns 1.5. The
   * first amount of a day starts a new entry.
   */
  public double recordAdRevenue(double adRevenue) {
    if (userLTVByDate == null) { // User LTV not init.
      LogTool.e("tortanix", "recordAdRevenue failed, using an not inited TKUserLTV instance.");
      return 0;
    }

    String curDate = getCurrentYMD();
    double curRevenue = adRevenue;

    if (userLTVByDate.containsKey(curDate)) {
      double accuRevenue = userLTVByDate.get(curDate); // get revenue
      curRevenue += accuRevenue; // calculate ad revenue
    }

    userLTVByDate.put(curDate, curRevenue);
    // The whole map is written on each call; a failed write is only logged, and the in-memory
    // total still counts.
    saveUserLTV();
    return curRevenue;
  }

  /////////////////////////////////////////  for debug
  public List<ListItem> getDebugViewItems() {
    ArrayList<ListItem> items = new ArrayList<>();

    if (userLTVByDate != null) {
      // Entries appear in the map's iteration order, not sorted by date.
      for (Map.Entry<String, Double> entry : userLTVByDate.entrySet()) {
        String ltvDate = entry.getKey();
        Double revenue = entry.getValue();
        items.add(new BasicInfoItem(ltvDate, revenue.toString(),
                BasicInfoItem.BasicInfoStyle.SubTitle));
      }
    }

    return items;
  }
}
