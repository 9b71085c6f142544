/*
 * Shows one SDK event's fields as a sectioned list: a basic section with name and version, then
 * one section for each provider block the event carries. onCreate builds mContent from the
 * Parcelable stored under "event" in the arguments. onViewCreated binds that same list to the
 * ListView, so the content is fixed for the fragment's life and the click handler indexes into it.
 * A provider block that is null on the event adds no section.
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
import com.velsavan.core.ui.listview.SectionItem;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TKSDKEventDetailFragment extends Fragment {

    /**
     * Filled only in onCreate and only when arguments exist; rows appear in the order they are
     * added.
     */
    List<ListItem> mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // TKUserActEventsFragment stores the event under this same key when it navigates here.
            TKSDKEvent event = getArguments().getParcelable("event");

            mContent = new ArrayList<>();
            mContent.add(new SectionItem("Basic Properties"));
            mContent.add(new BasicInfoItem("Name", event.name));
            // String.valueOf turns the version into text whatever its type, so a version of 3 is
            // shown as "3".
            mContent.add(new BasicInfoItem("Version", String.valueOf(event.version)));
            {
                // facebook
                if (event.facebook != null) {
                    // Each section is a header row followed by its rows; for example, an event
                    // with one provider block holding two arguments gives 3 basic rows plus
                    // header, name and 2 arguments, 7 rows in all.
                    mContent.add(new SectionItem("facebook"));
                    mContent.add(new BasicInfoItem("Name", event.facebook.name));
                    // Arguments appear in the map's own iteration order, so their order on screen
                    // depends on the map the event carries.
                    for (Map.Entry<String, Object> entry: event.facebook.args.entrySet()) {
                        // Each argument value is shown through String.valueOf, so a null value
                        // in args is listed as "null".
                        mContent.add(new BasicInfoItem(entry.getKey(), String.valueOf(entry.getValue())));
                    }
                }
            }
            {
                // adjust
                if (event.adjust != null) {
                    mContent.add(new SectionItem("adjust"));
                    // This block's first row is labelled eventToken and shows event_token, where
                    // the other blocks show a Name row.
                    mContent.add(new BasicInfoItem("eventToken", event.adjust.event_token));
                    for (Map.Entry<String, Object> entry: event.adjust.args.entrySet()) {
                        mContent.add(new BasicInfoItem(entry.getKey(), String.valueOf(entry.getValue())));
                    }
                }
            }
            {
                // firebase
                if (event.firebase != null) {
                    mContent.add(new SectionItem("firebase"));
                    mContent.add(new BasicInfoItem("Name", event.firebase.name));
                    for (Map.Entry<String, Object> entry: event.firebase.args.entrySet()) {
                        mContent.add(new BasicInfoItem(entry.getKey(), String.valueOf(entry.getValue())));
                    }
                }
            }
            {
                // in_house
                if (event.in_house != null) {
                    // This block has the same layout as the others: a header row, a Name row, then
                    // one row per argument.
                    mContent.add(new SectionItem("in_house"));
                    mContent.add(new BasicInfoItem("Name", event.in_house.name));
                    for (Map.Entry<String, Object> entry: event.in_house.args.entrySet()) {
                        mContent.add(new BasicInfoItem(entry.getKey(), String.valueOf(entry.getValue())));
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tk_user_act_event_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView contentList = view.findViewById(R.id.content_list);
        // The rows were built in onCreate, so a view recreated later shows the same list again.
        contentList.setAdapter(new ZenListViewAdapter(mContent, getContext()));
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mContent directly because the adapter was built from the
                // same list.
                mContent.get(position).onItemClick(getContext(), view);
            }
        });
    }
}
