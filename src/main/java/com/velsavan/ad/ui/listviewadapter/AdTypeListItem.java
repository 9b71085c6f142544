package com.velsavan.ad.ui.listviewadapter;

import android.view.View;
import android.widget.TextView;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.R;
import com.velsavan.core.ui.listview.ListItem;

/**
 * Header row of an ad type in the debug lists: the type and whether it is enabled, or the given
 * detail.
 */
public class AdTypeListItem extends ListItem {
    private final String adType;
    private final String detail;

    /**
     * Without a detail, the row shows whether the type is enabled.
     */
    public AdTypeListItem(String adType) {
        this(adType, null);
    }

    public AdTypeListItem(String adType, String detail) {
        this.adType = adType;
        this.detail = detail;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_adtype;
    }

    /**
     * The enabled state is read each time the row is bound, so it follows changes when the list is
     * redrawn. A given detail replaces it entirely.
     */
    @Override
    protected void updateViewContent(View convertView) {
        ((TextView) convertView.findViewById(R.id.listitem_title)).setText(adType);
        ((TextView) convertView.findViewById(R.id.listitem_adtype_detail)).setText(
                detail != null ? detail : "enabled: " + AdManager.getInstance().isAdTypeEnabled(adType));
    }
}
