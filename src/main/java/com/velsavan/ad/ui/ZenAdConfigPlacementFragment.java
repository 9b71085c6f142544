/*
 * Shows a debug list of one ad placement's configured instance groups and their ad units.
 * onViewCreated reads the "slot" and "adType" arguments and takes the placement from the matching
 * AdManager sub-manager. It then calls setupList, which builds the rows and attaches a new
 * adapter. setupList reposts itself every second on the shared handler, so the list is rebuilt
 * from the placement until onDestroyView clears the handler's queue.
 */
package com.velsavan.ad.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.R;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.AdInstanceGroup;
import com.velsavan.ad.model.bo.Placement;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.ui.listviewadapter.AdInstanceGroupListItem;
import com.velsavan.ad.ui.listviewadapter.AdunitListItem;
import com.velsavan.core.ui.ZenListViewAdapter;
import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.core.ui.listview.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ZenAdConfigPlacementFragment extends Fragment implements Placement.Listener {

  public final String logTag = "tortanixZenAdPlacementActivity ->";

  public Placement placement;
  public ListView listView;
  public List<ListItem> items;
  public ZenListViewAdapter adapter;
  /**
   * A Handler made with no looper argument is bound to the looper of the thread that constructs
   * the fragment. It is shared by setupList, which schedules the rebuilds, and onDestroyView,
   * which cancels them.
   */
  private final Handler handler = new Handler();

  /**
   * Flattens the placement into rows: each group adds a header row, then one row per unit in its
   * adunit group. A group whose adunit group or unit list is null adds only its header. For
   * example, a group with 3 units followed by a group with a null adunit group gives 4 + 1 = 5
   * rows.
   */
  public List<ListItem> buildItems() {
    List<ListItem> itemList = new ArrayList<>();
    for (AdInstanceGroup group : placement.getAdInstanceGroups()) {
      itemList.add(new AdInstanceGroupListItem(group));
      AdunitGroup adunitGroup = group.adunitGroup;
      if(adunitGroup == null) {
        continue;
      }
      List<Adunit> adUnits = adunitGroup.adunits;
      if (adUnits == null) continue;
      for (Adunit unit : adUnits) {
        itemList.add(new AdunitListItem(unit));
      }
    }
    return itemList;
  }

  @Override
  public void onAdInstanceAdded(Placement placement, AdInstance instance) {
    // Redraws the current rows without rebuilding them. New instances show up as rows only on the
    // next one-second rebuild in setupList.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onAdInstanceRemoved(Placement placement) {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup parent = null;
    if (container != null) {
      parent = container.findViewById(R.id.ad_config_placement);
    }
    // The parent passed here is a view found inside the container, or null when there is no
    // container; it only supplies the layout params, the fragment's own view is not attached to it.
    View view = inflater.inflate(R.layout.fragment_zen_ad_config_placement, parent, false);
    ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
      Insets insets = windowInsets.getInsets(
          WindowInsetsCompat.Type.systemBars()
              | WindowInsetsCompat.Type.displayCutout());
      v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
      return windowInsets;
    });
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Both arguments must be set, since adType is dereferenced directly in the comparisons below.
    String slot = getArguments().getString("slot");
    String adType = getArguments().getString("adType");
    AdManager adManager = AdManager.getInstance();
    if (adType.equals("appOpen")) {
      placement = adManager.getAppOpenManager().getPlacement(slot);
    } else if (adType.equals("rewardedVideo")) {
      placement = adManager.getRewardedVideoManager().getPlacement(slot);
    } else if (adType.equals("interstitial")) {
      placement = adManager.getInterstitialManager().getPlacement(slot);
    } else if (adType.equals("banner")) {
      // The banner placement is not looked up by slot, so the slot argument plays no part for
      // banners.
      placement = adManager.getBannerManager().getPlacement();
    }

    // An adType matching none of the four branches also leaves placement null and ends here, so no
    // list or rebuild loop is started.
    if (placement == null) {
      LogTool.e(logTag, "onCreate failed, could not get valid placement instance from intent.");
      return;
    }

    setupList(view);
  }

  public void setupList(View view) {
    items = buildItems();
    if(items.isEmpty()) {
      // Adds a placeholder row labelled with the slot so an empty placement still shows one row.
      items.add(new BasicInfoItem(placement.getSlot(), "Slot is empty."));
    }

    listView = view.findViewById(R.id.placement_content_list);
    // Each pass makes a fresh item list and a new adapter and drops the previous ones.
    adapter = new ZenListViewAdapter(items, getContext());
    listView.setAdapter(adapter);

    // Rebuild the list again after one second, until the view is destroyed.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        setupList(view);
      }
    }, 1000);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Ends the rebuild loop; a new view starts it again from onViewCreated.
    handler.removeCallbacksAndMessages(null);
  }
}
