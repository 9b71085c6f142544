/*
 * List row for a cached ad instance. It shows the adunit's partner and id in their own views, and
 * a third line with the instance's ecpm and its cache duration. The duration is formatted with
 * FormatTool.towPointFormat and followed by "s".
 */
package com.velsavan.ad.ui.listviewadapter;

import android.view.View;
import android.widget.TextView;

import com.velsavan.ad.R;
import com.velsavan.ad.common.FormatTool;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.core.ui.listview.ListItem;

/**
 * A cached instance: its unit, price and how long its load took.
 */
public class AdInstanceListItem extends ListItem {
    private final AdInstance instance;

    public AdInstanceListItem(AdInstance instance) {
        this.instance = instance;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_adunit;
    }

    /**
     * Reads instance.adunit directly, so the row expects an instance with an adunit. The price
     * shown comes from getEcpm() rather than the adunit's configured ecpm field.
     */
    @Override
    protected void updateViewContent(View convertView) {
        ((TextView) convertView.findViewById(R.id.adunit_partner)).setText(instance.adunit.partner);
        ((TextView) convertView.findViewById(R.id.adunit_id)).setText(instance.adunit.id);
        ((TextView) convertView.findViewById(R.id.ecpm)).setText("ecpm: " + instance.getEcpm()
                + ", loaded in " + FormatTool.towPointFormat.format(instance.getCacheDuration()) + "s");
    }
}
