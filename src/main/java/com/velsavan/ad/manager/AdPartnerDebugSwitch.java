/*
 * Stores a debug on/off flag for each ad partner in SharedPreferences, under the key "APB_" plus
 * the partner name. A flag that was never written reads as enabled. In production builds
 * isPartnerEnabled ignores these flags and returns true.
 */
package com.velsavan.ad.manager;

import android.content.SharedPreferences;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;

public class AdPartnerDebugSwitch {

    public SharedPreferences prefs;
    public final String prefix = "APB_";

    public AdPartnerDebugSwitch(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void setSwitchState(String partner, boolean active){
        try {
            partner = toPrefixedKey(partner);
            // commit() writes synchronously, and any exception is logged and swallowed, so a
            // failed write leaves the old value in place.
            prefs.edit().putBoolean(partner, active).commit();
        } catch (Exception e){
            LogTool.e("tortanix","AdPartnerDebugSwitch.setSwitchState:" + e.getLocalizedMessage());
        }
    }

    public final String toPrefixedKey(String partner){
        return prefix + partner;
    }

    public boolean getSwitchState(String partner){
        partner = toPrefixedKey(partner);
        return prefs.getBoolean(partner, true);
    }

    public boolean isPartnerEnabled(String partner){
        if(AdManager.isProduction()){
            return true;
        }else{
            return getSwitchState(partner);
        }
    }

    public void flipSwitchState(String partner){
        try {
            partner = toPrefixedKey(partner);
            // The flip starts from the default of true, so the first flip of a partner that was
            // never set stores false.
            prefs.edit().putBoolean(partner, !prefs.getBoolean(partner, true)).commit();
        } catch (Exception e){
            LogTool.e("tortanix","AdPartnerDebugSwitch.flipPartnerSwitchState: " + e.getLocalizedMessage());
        }
    }
}
