/*
 * Renders one list row for a TKProvider: its name and SDK version joined by a space, plus whether
 * it is initialized. When the provider reports a debug view, a detail button is revealed that
 * opens that view using the clicked button's context.
 */
package com.velsavan.tracking.ui.listview;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.tracking.R;
import com.velsavan.tracking.model.bo.TKProvider;

public class TKRuntimeProviderItem extends ListItem {

    TKProvider provider;

    public TKRuntimeProviderItem(TKProvider provider) {
        this.provider = provider;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_tkruntimeprovider;
    }

    @Override
    protected void updateViewContent(View convertView) {
        TextView providerInfo = convertView.findViewById(R.id.provider_name);
        TextView providerDetail = convertView.findViewById(R.id.provider_detail);

        // For example, a provider named "Alpha" with SDK version "2.1" shows as "Alpha 2.1".
        providerInfo.setText(String.format("%s %s", provider.getProviderName(), provider.getSDKVersion()));
        providerDetail.setText(provider.isInitialized() ? "initialized" : "uninitialized");

        Button btnDetail = convertView.findViewById(R.id.btn_detail);
        // The button is null-checked so a layout without btn_detail still renders. It is revealed
        // and given its listener only while it is still INVISIBLE and the provider has a debug
        // view.
        if (btnDetail != null && btnDetail.getVisibility() == View.INVISIBLE && provider.hasDebugView()) {
            btnDetail.setVisibility(View.VISIBLE);
            btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    provider.showDebugView(view.getContext());
                }
            });
        }
    }
}
