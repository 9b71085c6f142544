/*
 * A singleton that decides whether a partner's ads are blocked on this device, by matching
 * Build.DEVICE against three codename lists, each tied to its own API-level range. Call init with
 * SharedPreferences before setEnabled, which persists the switch. enabled starts as true and is
 * restored from the preferences in init. isPartnerBlocked can return true only for "admob", and
 * only on a matching device.
 */
package com.velsavan.ad.manager;

import android.content.SharedPreferences;
import android.os.Build;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class BadDeviceManager {
    public static final BadDeviceManager instance = new BadDeviceManager();

    public static BadDeviceManager getInstance() {
        return instance;
    }

    public SharedPreferences prefs;
    public Map<String, Boolean> partnerStates;

    /**
     * This default applies until init runs, and isPartnerBlocked ignores it in production builds.
     */
    public boolean enabled = true;

    public final String enabledKey = "baddevice.manager.enabled";

    public BadDeviceManager() {
        partnerStates = new HashMap<>();
    }

    public void init(SharedPreferences prefs){
        this.prefs = prefs;

        // When the key is absent, the switch stays on.
        this.enabled = prefs.getBoolean(enabledKey, true);
    }

    public final boolean isBadDevice(){
        boolean bad = false;

        int apiLevel = Build.VERSION.SDK_INT;

        // devices checked on API 24-28
        String[] devices_7x = {
                "j3y17lte"
                ,"j3popeltemtr"
                ,"on5xelte"
                ,"j5y17lte"
                ,"j7velte"
                ,"j7xelte"
                ,"j7y17lte"
                ,"on7xelte"
                ,"j7topeltevzw"
                ,"j7topeltespr"
                ,"jackpotlte"
                ,"jackpotltecan"

                ,"a10"

                ,"gtaxlwifi"
                ,"gta2xlwifi"
                ,"gta3xlwifi"
                ,"gt58wifi"
                ,"gt510wifi"

                ,"dreamlte"
                ,"dreamqltechn"
                ,"dreamqltecan"
                ,"dreamqltesq"
                ,"dream2lte"
                ,"dream2qltesq"
                ,"SCV36"

                ,"starqltesq"
                ,"starlte"
                ,"star2qltesq"
                ,"SC-02K"
                ,"SCV40"

                ,"crosshatch"
                ,"SH-01L"

                ,"MZW"
                ,"cedric"

                ,"j4lte"
                ,"j5xnlte"

                ,"HWMRD-M1"
                ,"gtelwifiue"
                ,"j6primelte"
                ,"j4primelte"
                ,"lavender"
                ,"j6lte"
                ,"SO-01H"
        };

        // devices checked on API 24-27
        String[] devices_6x = {
                "gts210vewifi"
                ,"gts28vewifi"
                ,"F5121"
                ,"HS8937QC"

                ,"E6653"

                ,"h1"
                ,"heroqlteatt"
                ,"E5823"
                ,"HWFIG-H"
                ,"HS8937QCs"
                ,"hero2lte"
                ,"herolte"
                ,"P00C_2"
                ,"kinzie"
                ,"F8331"
                ,"gts210veltecan"
                ,"hero2qltetmo"
                ,"F5122"
                ,"zeroflte"
        };

        // devices checked on API 23-25
        String[] devices_p93 = {
                "Blackview"
                , "BV6000S"
                , "magc6737m_65_n"
                , "t10_e3c6_g"
                , "p10_m3f4_g"
                , "BV7000_Pro"
                , "TERRA_PAD_1004_6.0"
                , "S60"
                , "U16_Max"
                , "t8_e8c1_g"
                , "k06td_a"
                , "M1"
                , "C_NOTE"
                , "A9_Pro"
                , "g15v97_kw_u8_4m"
                , "t10_e3c5_g"
                , "OUKITEL"
                , "F04J"
                , "k06ntd_a"
                , "kxd6753_65_n560"
                , "U7_Plus"
        };


        // The lists are checked in order, and a match must be the exact, case-sensitive codename
        // within that list's API range. For example, "herolte" on API 28 is not bad, because its
        // list covers only API 24–27. A codename from the first list on API 23 is not bad either.
        // The sets are rebuilt on every call.
        if((apiLevel == 24 || apiLevel == 25 || apiLevel == 26 || apiLevel == 27 || apiLevel == 28)
                && new HashSet<>(Arrays.asList(devices_7x)).contains(Build.DEVICE)){
            bad = true;
        } else if ((apiLevel == 24 || apiLevel == 25 || apiLevel == 26 || apiLevel == 27)
                && new HashSet<>(Arrays.asList(devices_6x)).contains(Build.DEVICE)){
            bad = true;
        } else if ((apiLevel == 23 || apiLevel == 24 || apiLevel == 25)
                && new HashSet<>(Arrays.asList(devices_p93)).contains(Build.DEVICE)){
            bad = true;
        }

        return bad;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
        // prefs is set only by init, so calling this before init throws a NullPointerException.
        prefs.edit().putBoolean(enabledKey, enabled).commit();

        // This goes through the error log level even though it is not an error.
        LogTool.e("tortanixBadDeviceManager ->", "setEnabled: " + enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPartnerBlocked(String networkName){
        // In production the check always runs; outside production, turning the switch off disables
        // all blocking.
        if (AdManager.isProduction() || enabled) {
            if ("admob".equals(networkName)) {
                return isBadDevice();
            }else if ("vungle".equals(networkName)) {
                // "vungle" is listed explicitly but gets the same false result as any other
                // unlisted network.
                return false;
            }
        }

        return false;
    }
}
