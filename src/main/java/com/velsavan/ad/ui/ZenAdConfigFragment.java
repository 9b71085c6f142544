/*
 * Debug list of the ads, built when the view is created. For app open, interstitial, rewarded
 * video and banner, in that order, it asks the type's placement manager for its list rows and
 * shows them all in one list. The runtime flag chooses between rows describing the config and rows
 * describing the live state. A tapped row handles its own click with the context and the row view.
 */
package com.velsavan.ad.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.R;
import com.velsavan.ad.manager.AdTypeManager;
import com.velsavan.core.ui.ZenListViewAdapter;
import com.velsavan.core.ui.listview.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug list of the ad config: each ad type with its placements; a placement opens its adunit groups.
 * {@link ZenAdRuntimeFragment} lists the same at run time.
 */
public class ZenAdConfigFragment extends Fragment {
  /**
   * Passed to each manager's createDebugUIItems; this class sets false and ZenAdRuntimeFragment
   * sets true.
   */
  private final boolean runtime;
  private final int layoutId;
  private final int listId;

  /**
   * A Fragment needs a public no-argument constructor so the framework can recreate it; it picks
   * the config layout.
   */
  public ZenAdConfigFragment() {
    this(false, R.layout.fragment_zen_ad_config, R.id.config_items);
  }

  /**
   * Package-private so that ZenAdRuntimeFragment can supply its own flag, layout and list id.
   */
  ZenAdConfigFragment(boolean runtime, int layoutId, int listId) {
    this.runtime = runtime;
    this.layoutId = layoutId;
    this.listId = listId;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(layoutId, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    List<ListItem> items = new ArrayList<>();
    for (String adType : new String[]{"appOpen", "interstitial", "rewardedVideo", "banner"}) {
      // A type without a placement manager adds no rows.
      AdTypeManager manager = AdManager.getInstance().getPlacementManagerByType(adType);
      if (manager != null) {
        items.addAll(manager.createDebugUIItems(runtime));
      }
    }
    ListView listView = view.findViewById(listId);
    listView.setAdapter(new ZenListViewAdapter(items, getContext()));
    // The click goes to the item at the same position, since the adapter shows the same list in
    // that order.
    listView.setOnItemClickListener((parent, row, position, id) -> items.get(position).onItemClick(getContext(), row));
  }
}
