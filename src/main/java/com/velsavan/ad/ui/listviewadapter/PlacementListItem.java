/*
 * Renders a Placement as a row titled by its slot, with a detail line from getDetail. A click
 * navigates to the placement screen, passing the slot and ad type as arguments. Subclasses reuse
 * the layout and the fill-in, and override getDetail and the click target.
 */
package com.velsavan.ad.ui.listviewadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.velsavan.ad.R;
import com.velsavan.ad.model.bo.Placement;
import com.velsavan.core.ui.listview.ListItem;

/**
 * A placement row of the config list; a click opens the placement's adunit groups.
 */
public class PlacementListItem extends ListItem {
    /**
     * Protected so subclasses can read the placement for their own detail text and navigation.
     */
    protected final Placement placement;

    public PlacementListItem(Placement placement) {
        this.placement = placement;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_adplacement;
    }

    /**
     * The detail text subclasses may override; for example, three groups and enabled gives
     * "groups: 3, enabled: true".
     */
    protected String getDetail() {
        return "groups: " + placement.getAdInstanceGroups().size() + ", enabled: " + placement.isEnabled();
    }

    @Override
    protected void updateViewContent(View convertView) {
        ((TextView) convertView.findViewById(R.id.listitem_placement_title)).setText(placement.getSlot());
        ((TextView) convertView.findViewById(R.id.listitem_placement_detail)).setText(getDetail());
    }

    /**
     * findNavController needs the clicked view to sit inside a navigation host; the arguments use
     * the keys "slot" and "adType".
     */
    @Override
    public void onItemClick(Context context, View view) {
        Bundle args = new Bundle();
        args.putString("slot", placement.getSlot());
        args.putString("adType", placement.getAdType());
        Navigation.findNavController(view).navigate(R.id.ad_config_placement, args);
    }
}
