/*
 * Lists every event name registered with the event dispatcher as one TKTestEventItem row. Items
 * are built in onViewCreated and kept in testEventItems, which both the adapter and the click
 * listener read. A tap at position n therefore reaches the nth item's onItemClick.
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
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.ui.listview.TKTestEventItem;

import java.util.ArrayList;
import java.util.List;

public class TKTriggerTestEventFragment extends Fragment {

    List<ListItem> testEventItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tk_triggertestevent, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView contentList = view.findViewById(R.id.test_event_list);
        testEventItems = buildTestEventItems();
        contentList.setAdapter(new ZenListViewAdapter(testEventItems, getContext()));
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                testEventItems.get(position).onItemClick(getContext(), view);
            }
        });
    }

    List<ListItem> buildTestEventItems() {
        List<ListItem> retList = new ArrayList<>();
        // Rows follow the dispatcher's order, and the names are fetched each time the view is
        // created, so events registered later show up once the view is recreated.
        List<String>   registeredEvents = TKManager.getInstance().getEventDispatcher().getRegisteredEvents();
        for (String eventName: registeredEvents) {
            retList.add(new TKTestEventItem(eventName));
        }
        return retList;
    }
}
