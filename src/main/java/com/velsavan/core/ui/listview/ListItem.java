package com.velsavan.core.ui.listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsavan.core.ui.ZenListProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a debug list: its layout, and how it fills a view of that layout.
 */
public abstract class ListItem {

    protected abstract int getLayout();

    protected abstract void updateViewContent(View convertView);

    /**
     * By default a click does nothing. Override to react to it.
     */
    public void onItemClick(Context context, View view) {
    }

    /** Reuses convertView when it holds this item's layout, else inflates it, then fills it. */
    public View getView(View convertView, ViewGroup parent) {
        View view = convertView;
        // The tag holds the layout id boxed as an Integer, so equals compares values. A recycled
        // view of another row type is replaced by a fresh inflate.
        if (view == null || !Integer.valueOf(getLayout()).equals(view.getTag())) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
            view.setTag(getLayout());
        }
        updateViewContent(view);
        return view;
    }

    /** A property with a button becomes a button row, any other a name/detail row. */
    public static List<ListItem> createItemsFromProperties(List<ZenListProperty> properties, Activity activity) {
        List<ListItem> items = new ArrayList<>();
        for (ZenListProperty property : properties) {
            // A property with onClick becomes a button row. buttonTitle is used only in that case.
            if (property.onClick != null) {
                items.add(new ButtonItem(property.name, property.detail, property.buttonTitle, property.onClick, activity));
            } else {
                items.add(new BasicInfoItem(property.name, property.detail));
            }
        }
        return items;
    }
}
