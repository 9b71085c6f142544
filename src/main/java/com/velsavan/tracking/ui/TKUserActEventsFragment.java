/*
 * Shows a list of SDK events, each with a button that opens its detail screen, followed by one
 * button that sends them all. onCreate reads the events from the "events" Parcelable list in the
 * arguments and turns them into rows through setUserActEvents. onViewCreated then binds mContent
 * to the ListView. setContent or setUserActEvents must run before the view is created, because the
 * adapter reads mContent only once.
 */
package com.velsavan.tracking.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.velsavan.core.ui.ZenCallable;
import com.velsavan.core.ui.ZenListViewAdapter;
import com.velsavan.core.ui.listview.ButtonItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.core.util.AlertDialogUtil;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;

import java.util.ArrayList;
import java.util.List;

public class TKUserActEventsFragment extends Fragment {

    private List<ListItem> mContent;

    public void setContent(List<ListItem> content) {
        mContent = content;
    }

    public void setUserActEvents(List<TKSDKEvent> events) {
        // A null list leaves mContent as it was.
        if (events == null) {
            return;
        }
        List<ListItem> content = new ArrayList<>();
        for (final TKSDKEvent event: events) {
            // The anonymous callback captures its own final event, so each detail button puts its
            // event under "event" and navigates to the detail destination through the controller
            // found from the clicked view.
            content.add(new ButtonItem(event.name, "version: " + event.version, "Detail", new ZenCallable<View, Activity>() {
                @Override
                public Object call(View view, Activity activity) throws Exception {
                    Bundle data = new Bundle();
                    data.putParcelable("event", event);
                    Navigation.findNavController(view).navigate(R.id.fragment_tk_user_act_event_detail, data);
                    return null;
                }
            }, getActivity()));
        }
        // The send-all row always comes after the one row per event; with an empty list it is the
        // only row, and pressing it shows "0 events sent.".
        content.add(new ButtonItem("Send All Above Events", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TKSDKEvent event: events) {
                    // Events are sent one by one in list order before the toast reports how many
                    // there were.
                    TKManager.getInstance().getEventDispatcher().trackSDKEvent(event, true);
                }
                AlertDialogUtil.toastMessage(events.size() + " events sent.", getContext());
            }
        }));
        setContent(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            List<TKSDKEvent> events = getArguments().getParcelableArrayList("events");
            setUserActEvents(events);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tk_user_act_events, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView contentList = view.findViewById(R.id.content_list);
        // mContent stays null here unless the arguments or an earlier setter supplied content.
        contentList.setAdapter(new ZenListViewAdapter(mContent, getContext()));
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContent.get(position).onItemClick(getContext(), view);
            }
        });
    }
}
