/*
 * Renders a title and value row; the style picks both the layout and the value's text view, so the
 * two stay matched.
 */
package com.velsavan.core.ui.listview

import android.view.View
import android.widget.TextView
import com.velsavan.core.R

/**
 * A title and its value; SubTitle puts the value under the title.
 */
class BasicInfoItem @JvmOverloads constructor(
    val title: String,
    val value: String?,
    val style: BasicInfoStyle = BasicInfoStyle.Default
) : ListItem() {

    enum class BasicInfoStyle { Default, SubTitle }

    override fun getLayout() =
        if (style == BasicInfoStyle.SubTitle) R.layout.listitem_basicinfo_2 else R.layout.listitem_basicinfo

    override fun updateViewContent(convertView: View) {
        (convertView.findViewById<View>(R.id.title) as TextView).text = title
        // SubTitle writes to the subtitle view of listitem_basicinfo_2 and Default to the detail
        // view; a null value shows as empty text.
        val valueView = (convertView.findViewById<View>(
            if (style == BasicInfoStyle.SubTitle) R.id.subtitle else R.id.detail
        ) as TextView)
        valueView.text = value ?: ""
    }
}
