/*
 * Binds one TKPackage to a list row: getLayout names the row layout, and updateViewContent fills
 * the title and detail text views from the package's name and body.
 */
package com.velsavan.tracking.ui;

import android.view.View;
import android.widget.TextView;

import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.tracking.R;
import com.velsavan.tracking.serializable.TKPackage;

/**
 * One row of the package queue: the event name and the request body.
 */
public class TKPackageItem extends ListItem {
    /**
     * Read on every updateViewContent call, so the row always shows the package given to the
     * constructor.
     */
    TKPackage pack;

    public TKPackageItem(TKPackage pack) {
        this.pack = pack;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_tkpackage;
    }

    @Override
    protected void updateViewContent(View convertView) {
        ((TextView) convertView.findViewById(R.id.title)).setText(pack.name);
        ((TextView) convertView.findViewById(R.id.detail)).setText(pack.body);
    }
}
