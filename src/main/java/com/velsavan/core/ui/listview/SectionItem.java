/*
 * Renders a section header row: the title given at construction fills the section_title view, and
 * the row does nothing on click because it keeps ListItem's empty onItemClick.
 */
package com.velsavan.core.ui.listview;

import android.view.View;
import android.widget.TextView;

import com.velsavan.core.R;

/**
 * A section header of a debug list.
 */
public class SectionItem extends ListItem {
    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_section;
    }

    @Override
    protected void updateViewContent(View convertView) {
        ((TextView) convertView.findViewById(R.id.section_title)).setText(title);
    }
}
