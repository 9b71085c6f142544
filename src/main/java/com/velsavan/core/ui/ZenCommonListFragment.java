/*
 * Displays a titled ListView of ListItem entries and forwards item clicks to the tapped entry. It
 * is created two ways: the list constructor keeps the list in fields and retains the instance,
 * while showFragmentWithContent stores the list in sParamMap and navigates with only its key and
 * title in the arguments. onCreateView rejects an argument key not in the map, onViewCreated
 * resolves the list and title and binds the adapter, and onDestroy removes the map entry unless
 * the activity is changing configuration.
 */
package com.velsavan.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.velsavan.core.LogTool;
import com.velsavan.core.R;
import com.velsavan.core.ui.listview.ListItem;

import java.util.HashMap;
import java.util.List;

public class ZenCommonListFragment extends Fragment {

    private ListView mContentListView;
    private List<ListItem> mContentList;
    private String mTitle;
    /**
     * Holds lists for navigation-launched fragments, keyed by list hashCode; entries are removed
     * in onDestroy, except on a configuration change.
     */
    private static HashMap<Integer, List<ListItem>> sParamMap = new HashMap<>();

    public static void showFragmentWithContent(View view, List<ListItem> listContent){
        showFragmentWithContent(view, listContent, "Default List");
    }

    public static void showFragmentWithContent(View view, List<ListItem> listContent, String title){
        int key = listContent.hashCode();

        sParamMap.put(key, listContent);

        Bundle bundle = new Bundle();
        bundle.putInt("index", key);
        bundle.putString("title", title);

        Navigation.findNavController(view).navigate(R.id.fragment_common_listview, bundle);
    }

    /**
     * Used when the fragment is recreated or navigated to; mContentList stays null until
     * onViewCreated reads it from the arguments.
     */
    public ZenCommonListFragment(){

    }

    /**
     * Constructor to support the dynamic pop up. The list can't go into arguments, so the instance
     * is kept across configuration changes.
     */
    public ZenCommonListFragment(List<ListItem> listContent, String title){
        mContentList = listContent;
        mTitle = title;
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fragments made with the list constructor have no arguments and nothing to remove from
        // the map; on a configuration change the recreated fragment still needs its entry.
        if (getArguments() == null || requireActivity().isChangingConfigurations()) {
            return;
        }

        int index = getArguments().getInt("index");

        sParamMap.remove(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the argument path can fail here; returning null gives the fragment no view, so
        // onViewCreated is not called.
        if (mContentList == null && getArguments() != null) {
            int index = getArguments().getInt("index");
            if (!sParamMap.containsKey(index)) {
                LogTool.e("tortanix", "ZenCommonListFragment, failed to createView for index not exist in argument.");
                return null;
            }
        }

        ViewGroup layoutListView = null;
        if (container != null) {
            // When the container holds a zen_common_list view, the layout is inflated into it, and
            // LayoutInflater then attaches the layout and returns that parent instead of the new
            // layout.
            layoutListView = container.findViewById(R.id.zen_common_list);
        }

        View view = inflater.inflate(R.layout.fragment_common_listview, layoutListView);

        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Padding the root by system bars and display cutout keeps the list clear of them;
                // the insets are returned unconsumed.
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            }
        });

        return view;
    }

    /**
     * Created anew in onViewCreated each time the view is built.
     */
    ZenListViewAdapter mAdapter;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mContentList == null){
            if (getArguments() == null) {
                LogTool.e("tortanix", "ZenCommonListFragment, failed to createListView for no arguments.");
                return;
            }

            // Arguments supply both the map key and the title here; fragments built with the list
            // constructor skip this block and keep their fields.
            int index = getArguments().getInt("index");

            mContentList = sParamMap.get(index);
            mTitle = getArguments().getString("title");
        }
        if (mTitle != null && getView() != null) {
            ((TextView) getView().findViewById(R.id.title)).setText(mTitle);
        }

        if (getView() != null) {
            mContentListView = getView().findViewById(R.id.content_list);
            mAdapter = new ZenListViewAdapter(mContentList, getContext());
            mContentListView.setAdapter(mAdapter);

            mContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i is used as an index into mContentList, and the tapped ListItem
                    // handles the click with this fragment's Context.
                    mContentList.get(i).onItemClick(getContext(), view);
                }
            });
        }
    }
}
