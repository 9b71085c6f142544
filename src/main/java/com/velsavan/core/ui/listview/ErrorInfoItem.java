/*
 * Renders an issue title and its detail in the error variant of the basic info layout, filling its
 * title and detail text views.
 */
package com.velsavan.core.ui.listview;

import android.view.View;
import android.widget.TextView;

import com.velsavan.core.R;

/**
 * An issue and its detail, shown as an error.
 */
public class ErrorInfoItem extends ListItem {
    private final String issue;
    private final String detail;

    public ErrorInfoItem(String issue, String detail) {
        this.issue = issue;
        this.detail = detail;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_basicinfo_error;
    }

    /**
     * A null detail is passed straight to setText, which shows empty text.
     */
    @Override
    protected void updateViewContent(View convertView) {
        ((TextView) convertView.findViewById(R.id.title)).setText(issue);
        ((TextView) convertView.findViewById(R.id.detail)).setText(detail);
    }
}
