/*
 * Builds the core debug list from the module manager's sorted registered modules, wrapping each
 * one in a ModuleItem shown through ZenListViewAdapter. Row clicks are routed back to the item at
 * that position. A ModuleItem re-runs its module's validateModule each time it is drawn or
 * clicked, so the issue count follows the current state.
 */
package com.velsavan.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.velsavan.core.R;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenModuleValidationResult;
import com.velsavan.core.modules.SDKModule;
import com.velsavan.core.ui.listview.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Start of the core debug screen (core_nav): a row per registered module with its version and a
 * button to its debug view; a module with issues opens them when its row is clicked.
 */
public class ZenCoreModulesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zen_core_modules, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.core_modules_title)).setText("ZenSDK " + ZenApp.getSdkVersion());
        List<ListItem> items = new ArrayList<>();
        // Read at view creation; modules registered later appear only when the view is recreated.
        for (SDKModule module : ZenApp.INSTANCE.getModuleManager().getSortedRegisteredModules()) {
            items.add(new ModuleItem(module));
        }
        ListView list = view.findViewById(R.id.core_modules_list);
        list.setAdapter(new ZenListViewAdapter(items, getContext()));
        // The list given to the adapter is indexed here too, so a position maps to the same item
        // that drew the row.
        list.setOnItemClickListener((parent, row, position, id) -> items.get(position).onItemClick(getContext(), row));
    }

    static class ModuleItem extends ListItem {
        private final SDKModule module;

        ModuleItem(SDKModule module) {
            this.module = module;
        }

        @Override
        protected int getLayout() {
            return R.layout.listitem_module;
        }

        @Override
        protected void updateViewContent(View convertView) {
            ZenModuleValidationResult result = module.validateModule();
            String title = module.getModuleName();
            // A null result or zero issues leaves the bare name; for example, two issues give
            // "Name (2 issues)".
            if (result != null && result.getIssuesCount() > 0) {
                title += " (" + result.getIssuesCount() + " issues)";
            }
            ((TextView) convertView.findViewById(R.id.module_title)).setText(title);
            ((TextView) convertView.findViewById(R.id.module_version)).setText(module.getModuleVersion());
            // The button opens the module's own debug view only when the row sits inside an
            // Activity; otherwise the click does nothing.
            convertView.findViewById(R.id.module_open_debug_view).setOnClickListener(v -> {
                if (UIHelper.getActivityByView(v) != null) {
                    module.showDebugView(UIHelper.getActivityByView(v));
                }
            });
        }

        @Override
        public void onItemClick(android.content.Context context, View view) {
            ZenModuleValidationResult result = module.validateModule();
            // Rows without issues ignore clicks; otherwise the validation result travels as a
            // Parcelable under "issues".
            if (result == null || result.getIssuesCount() == 0) {
                return;
            }
            Bundle args = new Bundle();
            args.putParcelable("issues", result);
            Navigation.findNavController(view).navigate(R.id.fragment_module_issues, args);
        }
    }
}
