/*
 * Holds the data for one settings-style list row: a name, an optional detail text, and either a
 * button title with a click callback or a starting switch value with a change callback. Each
 * constructor sets only its own subset of fields, so the fields it skips stay null or false.
 */
package com.velsavan.core.ui;

import android.app.Activity;
import android.view.View;

public class ZenListProperty {

    public String name;
    public String detail;
    public String buttonTitle;
    public ZenCallable<View,Activity> onClick;
    public boolean initialBoolValue;
    public ZenCallable<View,Boolean> onCheckedChanged;

    public ZenListProperty(String name, String detail, String buttonTitle, ZenCallable<View, Activity> onClick) {
        this.name = name;
        this.detail = detail;
        this.buttonTitle = buttonTitle;
        this.onClick = onClick;
    }

    /**
     * Toggle-row form: it leaves buttonTitle and onClick null, so code that reads them must check
     * for null.
     */
    public ZenListProperty(String name, String detail, boolean initialBoolValue, ZenCallable<View, Boolean> onCheckedChanged) {
        this.name = name;
        this.detail = detail;
        this.initialBoolValue = initialBoolValue;
        this.onCheckedChanged = onCheckedChanged;
    }

    public ZenListProperty(String name, String buttonTitle, ZenCallable<View,Activity> onClick) {
        this.name = name;
        this.buttonTitle = buttonTitle;
        this.onClick = onClick;
    }

    /**
     * Plain text row with no button title and no callbacks of either kind.
     */
    public ZenListProperty(String name, String detail) {
        this.name = name;
        this.detail = detail;
    }
}
