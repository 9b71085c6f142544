package com.velsavan.ad.ui.listviewadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import com.velsavan.ad.R;
import com.velsavan.ad.model.bo.Placement;

/**
 * A placement row of the runtime list, with its cached count; a click opens the placement's
 * runtime screen.
 */
public class RuntimePlacementListItem extends PlacementListItem {

    public RuntimePlacementListItem(Placement placement) {
        super(placement);
    }

    /**
     * For example, 2 cached on a disabled placement gives "cached: 2, enabled: false".
     */
    @Override
    protected String getDetail() {
        return "cached: " + placement.getCachedCount() + ", enabled: " + placement.isEnabled();
    }

    @Override
    public void onItemClick(Context context, View view) {
        // The slot goes under "adSlot", not "slot" as in the config row. The keys must match
        // ad_runtime_placement's arguments.
        Bundle args = new Bundle();
        args.putString("adType", placement.getAdType());
        args.putString("adSlot", placement.getSlot());
        Navigation.findNavController(view).navigate(R.id.ad_runtime_placement, args);
    }
}
