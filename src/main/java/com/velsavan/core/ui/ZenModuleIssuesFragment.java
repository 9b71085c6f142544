/*
 * Shows the issues carried by a ZenModuleValidationResult as a list, one error row per issue. The
 * result comes from the fragment's arguments in onViewCreated. Rows are built once into
 * mModuleIssues, and a click on a row is passed to the matching row item.
 */
package com.velsavan.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.velsavan.core.R;
import com.velsavan.core.ZenModuleValidationResult;
import com.velsavan.core.ui.listview.ErrorInfoItem;
import com.velsavan.core.ui.listview.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ZenModuleIssuesFragment extends Fragment {
    private List<ListItem> mModuleIssues;
    private ListView mModuleIssuesListView;
    ZenListViewAdapter mAdapter;
    ZenModuleValidationResult mValidateResult;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        ViewGroup root = null;
        // The container is searched only to give the inflated layout its layout params; with no
        // container, root stays null and the layout inflates without a parent.
        if (container != null) {
            root = container.findViewById(R.id.zen_module_issues);
        }
        // With attachToRoot false, the view is returned to the fragment system rather than added
        // to root here.
        View view = inflater.inflate(R.layout.fragment_module_issues, root, false);

        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // System bars and the display cutout are merged, so the padding on each side is
                // the larger of the two.
                Insets mainInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(mainInsets.left, mainInsets.top, mainInsets.right, mainInsets.bottom);
                // The insets are returned unconsumed, so child views can still react to them.
                return insets;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be given arguments holding a parcelable ZenModuleValidationResult
        // under "issues"; without it, buildIssueItems cannot read any issues.
        mValidateResult = getArguments().getParcelable("issues");
        mModuleIssuesListView = getView().findViewById(R.id.module_issues_list);
        // The list is kept in a field so that a click position maps to the same item the adapter
        // shows at that position.
        mModuleIssues = buildIssueItems();
        mAdapter = new ZenListViewAdapter(mModuleIssues,getContext());
        mModuleIssuesListView.setAdapter(mAdapter);
        mModuleIssuesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mModuleIssues.get(position).onItemClick(getContext(),view);
            }
        });
    }

    /**
     * Each issue string becomes its row title, and its detail is looked up by that same string.
     * Rows keep the order that getIssues returns, and an empty issue list gives an empty list.
     */
    List<ListItem> buildIssueItems() {
        List<ListItem> listItems = new ArrayList<>();
        for (String issue : mValidateResult.getIssues()) {
            String detail = mValidateResult.getDetail(issue);
            listItems.add(new ErrorInfoItem(issue, detail));
        }
        return listItems;
    }
}
