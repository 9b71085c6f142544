/*
 * Renders a switch row from a checked state and a change listener, both fixed at construction.
 */
package com.velsavan.ad.ui.listviewadapter;

import android.view.View;
import android.widget.CompoundButton;

import com.velsavan.ad.R;
import com.velsavan.core.ui.listview.ListItem;

public class SwitchButtonListItem extends ListItem {
    private final boolean checked;
    private final CompoundButton.OnCheckedChangeListener listener;

    public SwitchButtonListItem(boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        this.checked = checked;
        this.listener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_switchbutton;
    }

    @Override
    protected void updateViewContent(View convertView) {
        CompoundButton button = convertView.findViewById(R.id.listitem_switchbutton_show);
        // Detaching the listener first stops setChecked on a reused view from firing the previous
        // or the new listener for a change the user did not make.
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }
}
