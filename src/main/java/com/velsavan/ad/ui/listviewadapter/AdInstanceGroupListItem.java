/*
 * List row for an adunit group: a title line with the group's name, marked when it is a bidding
 * group.
 */
package com.velsavan.ad.ui.listviewadapter;

import android.view.View;
import android.widget.TextView;

import com.velsavan.ad.R;
import com.velsavan.ad.model.bo.AdInstanceGroup;
import com.velsavan.core.ui.listview.ListItem;

public class AdInstanceGroupListItem extends ListItem {
    private final AdInstanceGroup group;

    public AdInstanceGroupListItem(AdInstanceGroup group) {
        this.group = group;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_title;
    }

    /**
     * A group named "high" that bids shows "Group: high (bidding)"; a group without a name shows
     * "Group: null".
     */
    @Override
    protected void updateViewContent(View convertView) {
        ((TextView) convertView.findViewById(R.id.listitem_title)).setText(
                "Group: " + group.getName() + (group.isBiddingGroup() ? " (bidding)" : ""));
    }
}
