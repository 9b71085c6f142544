/*
 * Lists the ad floor values held by the floors manager: a Reload button, then one section per
 * outer key and one row per floor unit showing its network name and eCPM. The rows are built once
 * when the view is created. Reload asks the floors manager to load again, and its callback
 * rebuilds the whole list on the UI thread through populateList, which builds fresh items each
 * time.
 */
package com.velsavan.ad.ui;

import android.app.Activity;
import android.os.Bundle;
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
import com.velsavan.ad.manager.AdFloorsManager;
import com.velsavan.ad.manager.AdPartnerManager;
import com.velsavan.ad.manager.loader.floors.AdFloorUnit;
import com.velsavan.ad.manager.loader.floors.AdFloors;
import com.velsavan.core.LogTool;
import com.velsavan.core.ui.ZenListViewAdapter;
import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.core.ui.listview.ButtonItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.core.ui.listview.SectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZenAdFloorsDebuggerFragment extends Fragment {

  public ListView listView;

  /**
   * Builds a new adapter over newly built items on every call, so the rows always reflect the
   * floors data at that moment. Nothing happens when no list view has been found yet.
   */
  public void populateList(ListView view) {
    if (view != null) {
      view.setAdapter(new ZenListViewAdapter(buildItems(), getContext()));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup parent = null;
    if (container != null) {
      parent = container.findViewById(R.id.ad_floors_debugger);
    }
    View view = inflater.inflate(R.layout.fragment_zen_ad_floors_debugger, parent, false);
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

    listView = view.findViewById(R.id.ad_floors_debugger_list);
    populateList(listView);
  }

  public List<ListItem> buildItems() {
    List<ListItem> items = new ArrayList<>();

    // If either manager is missing, an empty list comes back, so the screen shows no rows at all,
    // not even the Reload button.
    AdPartnerManager partnerManager = AdManager.getInstance().getPartnerManager();
    if (partnerManager == null) {
      LogTool.e("tortanix", "AdPartnerManager not ready.");
      return items;
    }
    AdFloorsManager floorsManager = partnerManager.getFloorsManager();
    if (floorsManager == null) {
      LogTool.e("tortanix", "floorsManager is not valid.");
      return items;
    }
    // The click handler keeps the floors manager found during this build and reloads through it.
    ButtonItem reloadButton = new ButtonItem("Reload", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        floorsManager.loadFloors(new AdFloorsManager.OnFloorsLoadedListener() {
          @Override
          public void onFloorsLoaded(AdFloors adFloors) {
            // The load callback may arrive off the main thread, so the adapter is swapped on the
            // UI thread. A screen left before the load ends has no activity and nothing to update.
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                populateList(listView);
              }
            });
          }
        });
      }
    });
    items.add(reloadButton);

    // Each outer key becomes a section header, followed by its inner entries. Rows follow the
    // iteration order of the maps returned by getFloorsDict.
    for (Map.Entry<String, Map<String, AdFloorUnit>> entry : floorsManager.getFloorsDict().entrySet()) {
      SectionItem sectionItem = new SectionItem(entry.getKey());
      items.add(sectionItem);
      for (Map.Entry<String, AdFloorUnit> item : entry.getValue().entrySet()) {
        // %f prints the eCPM with six decimal places, for example 1.5 becomes "1.500000".
        BasicInfoItem logItem = new BasicInfoItem(item.getKey(), String.format("networkName: %s, ecpm: %f", item.getValue().networkName, item.getValue().ecpm), BasicInfoItem.BasicInfoStyle.SubTitle);
        items.add(logItem);
      }
    }
    return items;
  }
}
