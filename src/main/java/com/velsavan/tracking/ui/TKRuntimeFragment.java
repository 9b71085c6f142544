/*
 * Lists the tracking providers registered with TKManager and passes each row's click to that row's
 * own item. onViewCreated builds the items once and shows a single warning row when no provider is
 * registered. It then hands mProviderItems to both the adapter and the click listener, so a click
 * position is also an index into that list.
 */
package com.velsavan.tracking.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velsavan.core.ui.ZenListViewAdapter;
import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.ui.listview.TKRuntimeProviderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置运行时界面，选择Tracking Provider
 */
public class TKRuntimeFragment extends Fragment {
    ListView mProviderListView;
    List<ListItem> mProviderItems;
    ZenListViewAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tk_runtime, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProviderListView = view.findViewById(R.id.provider_list);
        mProviderItems = buildProviderItems();
        // Without providers the list would be empty, so the warning row takes its place; clicking
        // it goes to BasicInfoItem's own onItemClick.
        if (mProviderItems.isEmpty()) {
            mProviderItems.add(new BasicInfoItem("Warning", "No tracking provider registered. Tracking function will not be provided.", BasicInfoItem.BasicInfoStyle.SubTitle));
        }
        mAdapter = new ZenListViewAdapter(mProviderItems, getActivity());
        mProviderListView.setAdapter(mAdapter);
        mProviderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The position maps straight to mProviderItems because the adapter was built from
                // the same list.
                mProviderItems.get(pos).onItemClick(getContext(), view);
            }
        });
    }

    List<ListItem> buildProviderItems() {
        List<ListItem> retList = new ArrayList<>();
        // Rows follow the order getRegisteredProviders returns, and the list is read only when the
        // view is created, so providers registered later appear only after the view is recreated.
        for (TKProvider provider: TKManager.getInstance().getRegisteredProviders()) {
            retList.add(new TKRuntimeProviderItem(provider));
        }
        return retList;
    }
}
