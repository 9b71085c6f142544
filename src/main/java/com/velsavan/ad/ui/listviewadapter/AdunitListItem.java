/*
 * Shows one Adunit as a list row: the shared ListItem code inflates listitem_adunit, and this
 * class fills the partner, id and ecpm text views from the wrapped Adunit.
 */
package com.velsavan.ad.ui.listviewadapter;

import android.view.View;
import android.widget.TextView;

import com.velsavan.ad.R;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.core.ui.listview.ListItem;

public class AdunitListItem extends ListItem {
    private final Adunit adunit;

    public AdunitListItem(Adunit adunit) {
        this.adunit = adunit;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_adunit;
    }

    /**
     * The ecpm line gains ", bidding" only when isBidding is set, so a bidding unit reads "ecpm:
     * <value>, bidding".
     */
    @Override
    protected void updateViewContent(View convertView) {
        ((TextView) convertView.findViewById(R.id.adunit_partner)).setText(adunit.partner);
        ((TextView) convertView.findViewById(R.id.adunit_id)).setText(adunit.id);
        ((TextView) convertView.findViewById(R.id.ecpm)).setText(
                "ecpm: " + adunit.ecpm + (adunit.isBidding ? ", bidding" : ""));
    }
}
