/*
 * Renders one list row showing a provider name and its event count. Its view button opens the
 * event log list destination, passing the provider name as a string argument keyed "provider" in a
 * Bundle.
 */
package com.velsavan.tracking.ui.listview;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.tracking.R;

public class TKEventLogMenuItem extends ListItem{
    String provider;
    int count;

    public TKEventLogMenuItem(String provider, int count) {
        this.provider = provider;
        this.count = count;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_tkeventlogmenuitem;
    }

    @Override
    protected void updateViewContent(View convertView) {
        TextView title = convertView.findViewById(R.id.title);
        TextView detail = convertView.findViewById(R.id.detail);

        title.setText(provider);
        // The count goes through String.valueOf because TextView.setText(int) would treat the
        // number as a string resource id rather than text to show.
        detail.setText(String.valueOf(count));

        Button btn_view = convertView.findViewById(R.id.btn_view);
        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The destination gets only the provider name, not the count, so it must look up
                // that provider's events itself.
                bundle.putString("provider", provider);
                Navigation.findNavController(view).navigate(R.id.tk_eventloglist_dest, bundle);
            }
        });
    }
}
