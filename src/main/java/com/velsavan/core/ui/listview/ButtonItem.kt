package com.velsavan.core.ui.listview

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velsavan.core.LogTool
import com.velsavan.core.R
import com.velsavan.core.ui.ZenCallable

/**
 * A row with a button: with title2 the title is a label and title2 the button's word; without it
 * the title is on the button.
 */
class ButtonItem @JvmOverloads constructor(
    val title: String,
    val title2: String? = null,
    val click: View.OnClickListener
) : ListItem() {
    /**
     * Only the secondary constructor sets this. The primary one leaves it null, which hides the
     * detail view.
     */
    private var detail: String? = null

    /** A row of a ZenListProperty: name, detail, and a button calling onClick with the activity. */
    constructor(title: String, detail: String?, buttonTitle: String, onClick: ZenCallable<View, Activity>, activity: Activity) :
        this(title, buttonTitle, View.OnClickListener { view ->
            try {
                // A failing action is logged, not rethrown, so it does not crash the debug screen.
                onClick.call(view, activity)
            } catch (e: Exception) {
                LogTool.e("tortanix", "ButtonItem %s failed: %s", title, e.toString())
            }
        }) {
        this.detail = detail
    }

    override fun getLayout() = R.layout.listitem_button

    override fun updateViewContent(convertView: View) {
        val titleView = (convertView.findViewById<View>(R.id.title) as TextView)
        titleView.text = title
        // The label shows only with title2. Without it the title is already on the button and
        // would appear twice.
        titleView.visibility = if (title2 == null) View.GONE else View.VISIBLE
        val detailView = (convertView.findViewById<View>(R.id.detail) as TextView)
        detailView.text = detail ?: ""
        // A null or empty detail hides the view, so a reused row shows no stale detail.
        detailView.visibility = if (detail.isNullOrEmpty()) View.GONE else View.VISIBLE
        val button = (convertView.findViewById<View>(R.id.button) as Button)
        button.text = title2 ?: title
        button.setOnClickListener(click)
    }
}
