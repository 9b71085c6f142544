/*
 * A settings row whose widget area shows the delete image layout. Each of the four constructors
 * matches a Preference super constructor, so the row can be inflated from XML or built in code.
 */
package com.velsavan.core.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.velsavan.core.R

class ZenDeletePreference : Preference {
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // This is set after super returns, so it replaces any widget layout the superclass
        // constructor took from the XML attributes.
        widgetLayoutResource = R.layout.layout_delete_imageview
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        widgetLayoutResource = R.layout.layout_delete_imageview
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        widgetLayoutResource = R.layout.layout_delete_imageview
    }

    constructor(context: Context) : super(context) {
        widgetLayoutResource = R.layout.layout_delete_imageview
    }
}
