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
 * Debug list of the ads at run time: each ad type with its placements and cached counts; a placement opens its runtime screen.
 */
public class ZenAdRuntimeFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_zen_ad_runtime, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    List<ListItem> items = new ArrayList<>();
    for (String adType : new String[]{"appOpen", "interstitial", "rewardedVideo", "banner"}) {
      AdTypeManager manager = AdManager.getInstance().getPlacementManagerByType(adType);
      if (manager != null) {
        items.addAll(manager.createDebugUIItems(true));
      }
    }
    ListView listView = view.findViewById(R.id.runtime_listview);
    listView.setAdapter(new ZenListViewAdapter(items, getContext()));
    listView.setOnItemClickListener((parent, row, position, id) -> items.get(position).onItemClick(getContext(), row));
  }
}
