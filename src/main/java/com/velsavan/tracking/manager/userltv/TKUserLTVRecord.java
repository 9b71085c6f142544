/*
 * One revenue threshold from the server statistic: the recorder fires event when today's ad
 * revenue crosses revenue_threshold, while percent only appears in debug rows.
 */
package com.velsavan.tracking.manager.userltv;

import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;

import java.util.ArrayList;
import java.util.List;

public class TKUserLTVRecord {
  public int percent;
  public double revenue_threshold;
  public TKSDKEvent event;

  public List<ListItem> getDebugProperties() {
    List<ListItem> items = new ArrayList<>();
    items.add(new BasicInfoItem("Percent", Integer.toString(percent)));
    items.add(new BasicInfoItem("RevenueThreshold", Double.toString(revenue_threshold)));

    // event must be non-null here, since its own debug rows are appended.
    items.addAll(event.getDebugProperties());
    return items;
  }
}
