/*
 * Builds and launches a debug screen for a simulated ad: a header, buttons that each fire one
 * lifecycle callback through a DebugAdOps and show a toast, and a button that closes the screen.
 * Callers pass an object that forwards each trigger to their own callbacks, so the tester picks
 * which events fire and in what order.
 */
package com.velsavan.ad.model.bo.debug

import android.widget.Toast
import com.velsavan.ad.AdManager
import com.velsavan.ad.model.bo.AdInstance
import com.velsavan.ad.partner.debug.DebugPartnerInstance
import com.velsavan.core.ui.UIHelper
import com.velsavan.core.ui.ZenCommonListActivity
import com.velsavan.core.ui.listview.ButtonItem
import com.velsavan.core.ui.listview.ListItem
import com.velsavan.core.ui.listview.SectionItem

class DebugInstanceCommon(val instance:AdInstance, val partnerInstance:DebugPartnerInstance) {

    /**
     * Returns true right after the list activity is requested, hosted by AdManager's activity;
     * events fire only when buttons are tapped.
     */
    fun showImpl(title:String, debugAdOps: DebugAdOps) : Boolean{
        val items = ArrayList<ListItem>()
        items.add(SectionItem("Debug Ad $title"))
        items.add(ButtonItem("Trigger AdOpened"){
            debugAdOps.triggerDebugAdOpened()
            Toast.makeText(it.context, "AdOpened Callback triggered!", Toast.LENGTH_SHORT).show()
        })
        items.add(ButtonItem("Trigger AdOpenFailed"){
            debugAdOps.triggerDebugAdOpenFailed()
            Toast.makeText(it.context, "AdOpenFailed Callback triggered!", Toast.LENGTH_SHORT).show()
        });
        items.add(ButtonItem("Trigger AdRewarded"){
            debugAdOps.triggerDebugAdRewarded()
            Toast.makeText(it.context, "AdRewarded Callback triggered!", Toast.LENGTH_SHORT).show()
        });
        items.add(ButtonItem("Trigger AdRevenuePaid"){
            // Revenue is always 0.1.
            debugAdOps.triggerDebugAdRevenuePaid(0.1)
            Toast.makeText(it.context, "AdRevenuePaid Callback triggered!", Toast.LENGTH_SHORT).show()
        });
        items.add(ButtonItem("Trigger AdClosed"){
            debugAdOps.triggerDebugAdClosed()
            Toast.makeText(it.context, "AdClosed Callback triggered!", Toast.LENGTH_SHORT).show()
        });
        items.add(ButtonItem("Close Ad"){
            // Closing finishes the hosting activity without firing AdClosed; nothing happens if no
            // activity is found.
            val activity = UIHelper.getActivityByView(it)
            activity?.finish()
        })
        ZenCommonListActivity.startCommonListActivity(items, title, AdManager.getInstance().activity)

        return true
    }
}
