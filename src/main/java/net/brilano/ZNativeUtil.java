/*
 * Static bridge between the game's script layer and Android: it answers device, locale, memory and
 * CPU queries, launches intents for mail, URLs and settings screens, handles runtime permissions
 * and batches local notifications. Notifications follow a fixed order: beginScheduleNotification
 * clears the shared notifyList, addNotification or addRepeatNotification append records decoded
 * from UTF-8 byte arrays, and endScheduleNotification hands a runnable to TortaNix that schedules
 * each record through AlarmHelper and then empties the list. Device info, the core count and the
 * safe-area insets are computed on first request and cached in static fields. Activity launches go
 * through the safedk-named wrapper at the end, which ignores null intents. Permission results
 * return to script by evaluating a JavaScript callback through TortaNix.AsyncRunOnGLThread.
 */
package net.brilano;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;
import com.brilano.payment.utils.IabHelper;
import com.brilano.tortanix.TortaNix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ZNativeUtil {

    static final String TAG = "ZNativeUtil";
    /**
     * Set only by the private setRestartedVM and read only by the private isRestartedVM; false
     * until set.
     */
    static boolean _isRestartedVM;
    /**
     * One pending notification, held in notifyList from addRepeatNotification until
     * endScheduleNotification; seconds is the delay counted from when the batch is scheduled, and
     * intervalSeconds is converted to milliseconds when handed to AlarmHelper.
     */
    static class NotifyRec {
        public int id;
        public int notifyCfgId;
        public int seconds;
        public String title;
        public String text;
        public String image;
        public String strJson;
        public int intervalSeconds;
    }

    /**
     * -1 means not yet read; getSafeArea replaces both values with numbers of 0 or more on its
     * first call, which stops later reads.
     */
    private static int safeAreaTop = -1;
    private static int safeAreaBottom = -1;
    /**
     * Shared between the callers of the add methods and the runnable posted by
     * endScheduleNotification; every access synchronizes on the list object itself.
     */
    static List<NotifyRec> notifyList = new ArrayList<NotifyRec>();
    /**
     * Null until setBiContent runs; the same string is passed to every alarm scheduled by
     * endScheduleNotification.
     */
    static String biContent = null;
	
    /**
     * Every context-dependent call in this class goes through the static SolitaireJS.app, so it
     * must be set before any of them run.
     */
    private static SolitaireJS getGameActivity() {
        return SolitaireJS.app;
    }

    public final static String getUUID() {
        return Settings.Secure.getString(getGameActivity().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static final String getDeployPlatform() {
        return "googleplay";
    }

    public final static boolean isInterfaceLandscape() {
        return getGameActivity().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final static void sendEmail(String to, String description, String log) {
        try {
            // Example: description "Bug" with versionCode 42 gives the subject "Bug(Android 42)";
            // a failed package lookup or launch is caught below and only printed.
            String subject = description + "(Android " + getGameActivity().getPackageManager().getPackageInfo(getGameActivity().getPackageName(), 0).versionCode + ")";
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps, while the
            // recipient travels in EXTRA_EMAIL.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, log);
            safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(ZNativeUtil.getGameActivity(), emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static void rateApp() {
        getGameActivity().rateApp();
    }

    public final static void setBiContent(byte[] aContent) {
        biContent = convertCStringToJniSafeString(aContent);
    }

    /**
     * Starts a new batch; records left over from a batch that never reached
     * endScheduleNotification are discarded here.
     */
    public final static void beginScheduleNotification() {
        synchronized(notifyList) {
            notifyList.clear();
        }
    }

    /**
     * Decodes the bytes as UTF-8; UTF-8 is a charset every Java platform must support, so the
     * empty-string result of the catch branch is not reached in practice.
     */
    public static String convertCStringToJniSafeString(byte[] aName) {
        String name = "";
        try {
            name = new String(aName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return name;
    }

    public final static void addNotification(int id, int notifyCfgId, int seconds, byte[] aTitle, byte[] aText, byte[] aImage, byte[] aStrJson) {
        Log.e(TAG, "addNotification");
        // One-shot form of addRepeatNotification, passing 0 as intervalSeconds.
        ZNativeUtil.addRepeatNotification(id, notifyCfgId, seconds, aTitle, aText, aImage, aStrJson, 0);
    }

    public final static void addRepeatNotification(int id, int notifyCfgId, int seconds, byte[] aTitle, byte[] aText, byte[] aImage, byte[] aStrJson, int intervalSeconds) {
        Log.e(TAG, "addRepeatNotification");

        // Decoding happens before taking the lock, so the lock is held only for building and
        // appending the record.
        String title = convertCStringToJniSafeString(aTitle);
        String text = convertCStringToJniSafeString(aText);
        String image = convertCStringToJniSafeString(aImage);
        String strJson = convertCStringToJniSafeString(aStrJson);
        synchronized(notifyList) {
            NotifyRec rec = new NotifyRec();
            rec.id = id;
            rec.notifyCfgId = notifyCfgId;
            rec.seconds = seconds;
            rec.title = title;
            rec.text = text;
            rec.image = image;
            rec.strJson = strJson;
            rec.intervalSeconds = intervalSeconds;
            notifyList.add(rec);
        }
    }

    public final static void endScheduleNotification() {
        // The runnable reads notifyList when it runs, not when this method is called, so it
        // schedules whatever the list holds at that moment.
        TortaNix.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(notifyList) {
                    try {
                        AlarmHelper alarm = new AlarmHelper(getGameActivity());
                        // Runs before any record of this batch is scheduled, so whatever it
                        // removes cannot include the new alarms.
                        alarm.unScheduleNotification();
                        for (NotifyRec rec : notifyList) {
                            Calendar date = Calendar.getInstance();
                            // Fire time is the current time plus rec.seconds; for example seconds
                            // 3600 fires one hour after this loop runs, and intervalSeconds 86400
                            // becomes 86400000 ms below.
                            date.add(Calendar.SECOND, rec.seconds);
                            Log.e(TAG, "pc77 alarm.scheduleNotification" + rec.id + "," + rec.title + "," + rec.seconds + "," + rec.intervalSeconds);
                            alarm.scheduleNotification(rec.id, rec.notifyCfgId, rec.title, rec.text, rec.image, rec.strJson, date, rec.intervalSeconds * 1000, biContent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed outside the try so the batch is cleared on both success and failure.
                    notifyList.clear();
                }
            }
        });
    }

    public final static void goUpdate(String url) {
        // Any URI string is accepted; what opens depends on the activities that handle ACTION_VIEW
        // for its scheme.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(getGameActivity(), intent);
    }

    public static void showNativePrivacy(final String privacyUrl, final String termsUrl, final String privacyTip,
                                          final String termsTip, final String confirmTip, final String agreeBtnTip, final String disagreeBtnTip) {
    }

    /**
     * Empty string until setDeepLinkUrl runs; a plain static field with no synchronization.
     */
    private static String deepLinkUrl = "";
    public static final void setDeepLinkUrl(String url) {
        deepLinkUrl = url;
    }
    public static final String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public static final String getSystemUpTime() {
        // Milliseconds since boot, counting deep sleep, formatted as a decimal string.
        return Long.toString(SystemClock.elapsedRealtime());
    }

    public static String getCountryCode() {
        // ISO country code of the default locale, which is empty when the locale carries no
        // country.
        return Locale.getDefault().getCountry();
    }
    /**
     * Raw payload passed to setLaunchNotification, kept unchanged; empty string until then.
     */
    private static String notifications = "";
    public static final void setLaunchNotification(String remoteNotification) {
        notifications = remoteNotification;
    }
    public static String getLaunchNotification() {
        return notifications;
    }

    public static String getAppPackageName() {
        return TortaNix.getAppPackageName();
    }

    public static String getIP() {
        return TortaNix.getIp();
    }
    /**
     * Returns the same Build.MODEL value as getDeviceCode.
     */
    public static String GetDeviceModel() { return android.os.Build.MODEL; }

    public static String getManufacturer() { return android.os.Build.MANUFACTURER; }
    public static String getDeviceCode() { return android.os.Build.MODEL; }
    public static String GetOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    public static String GetLanguage() {
        return Locale.getDefault().getLanguage();
    }
    public static String GetExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }
    public static String GetAndroidId() {
        return TortaNix.getAndroidId();
    }
    public static String getGaid() {
        return TortaNix.getGaid();
    }
    public static void setLockScreenEnabled(boolean enable) {
        GameApplication.setLockScreenEnabled(enable);
    }
    public static boolean isLockScreenConfigValid()
    {
        return GameApplication.isLockScreenConfigValid();
    }
    public static void showLockScreenSetting()
    {
        GameApplication.showLockScreenSetting();
    }

    public static String getAdjustAdid() {
        return TortaNix.getAdjustAdid();
    }
    public static void setCrashlyticInfo(String json, String userId) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // The user id is applied only when it is non-null and non-empty; otherwise the existing
        // Crashlytics user id is left unchanged.
        if (userId != null && !userId.equals("")) {
            crashlytics.setUserId(userId);
        }

        Map<String, Object> map = getMap(json);
        if (map == null)
            return;
        // Each top-level key becomes a custom key with its value turned into text by
        // String.valueOf; for example {"level":12,"vip":true} sets "level" to "12" and "vip" to
        // "true".
        for (String key : map.keySet()) {
            crashlytics.setCustomKey(key, String.valueOf(map.get(key)));
        }
    }

    /**
     * Copies only the top-level entries; a JSON parse failure is printed and an empty map is
     * returned instead of an exception.
     */
    public static Map<String, Object> getMap(String json) {
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            Iterator<String> keysItr = jsonObject.keys();
            while (keysItr.hasNext()){
                String key = keysItr.next();
                Object value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return map;
        }

        return map;
    }

    public static int getTimeZoneOffset() {
        // Raw offset in minutes, which excludes daylight saving; for example UTC+05:30 is 19800000
        // ms, and 19800000 / 60000 gives 330.
        return (Calendar.getInstance().getTimeZone().getRawOffset() / 60000);
    }

    /**
     * Cache flag for getDeviceInfo: once set, the stored JSON text is returned without measuring
     * again.
     */
    public static boolean hasGetDeviceInfo = false;
    public static String deviceInfoString = "";
    public static String getDeviceInfo() {
        if (hasGetDeviceInfo == false) {
            long totalMemory = getTotalMemory(getGameActivity().getContext());
            ArrayList<Integer> frequencyArrayList = getCPUFreqMHzs();
            String systemVersion = android.os.Build.VERSION.RELEASE;
            int coreNumber = getNumberOfCPUCores();
            Map<String,Object> map = new HashMap<String,Object>();
            // totalMemory is in MiB, frequencyArrayList holds one MHz value per readable core, and
            // coreNumber is -1 when the count is unknown.
            map.put("totalMemory", totalMemory);
            map.put("frequencyArrayList", frequencyArrayList);
            map.put("systemVersion", systemVersion);
            map.put("coreNumber", coreNumber);
            JSONObject json = new JSONObject(map);
            deviceInfoString = json.toString();
            hasGetDeviceInfo = true;
        }

        return deviceInfoString;
    }

    public static long getTotalMemory(Context context) {
        // memory
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // 0x100000 is 1048576 bytes, so the result is MiB; for example 4294967296 bytes gives
        // 4096.
        return mi.totalMem / 0x100000;
    }
    /**
     * Reads each core's maximum frequency from sysfs, where it is stored in kHz; for example
     * "2841600" gives 2841600 / 1000 = 2841 MHz. Cores without a readable file or with non-numeric
     * contents are skipped, and an IOException returns whatever was collected so far.
     */
    public static ArrayList<Integer> getCPUFreqMHzs(){
        ArrayList<Integer> results = new ArrayList<Integer>();
        try {
            int nbCores = getNumberOfCPUCores();
            // When the core count is -1 the loop does not run and the /proc/cpuinfo fallback below
            // is used.
            for (int i = 0; i < nbCores; i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        // Counts leading digits so the trailing newline is cut off before parsing.
                        int endIndex = 0;
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) endIndex++;
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        results.add(freqBound/1000);
                    } catch (NumberFormatException e) {
                    } finally {
                        stream.close();
                    }
                }
            }
            // The fallback adds a single value, which is -1 when no "cpu MHz" line is found in the
            // first 1024 bytes.
            if (results.size() == 0) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freq = parseFileForValue("cpu MHz", stream);
                    results.add(freq);
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
        }
        return results;
    }

    public static int getNumberOfCPUCores() {
        // A cached -1 does not stop this test, so an unknown count is looked up again on every
        // call.
        if (coreNumber != DEVICEINFO_UNKNOWN) {
            return coreNumber;
        }
        int cores = DEVICEINFO_UNKNOWN;
        try {
            // The present file normally holds a range such as "0-7"; when it has another form,
            // cpuN directories are counted instead.
            cores = getCoresFromFileInfo("/sys/devices/system/cpu/present");
            if (cores == DEVICEINFO_UNKNOWN) {
                // listFiles returns null for an unreadable directory, so the NullPointerException
                // caught below leaves cores at -1.
                cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
            }

        } catch(SecurityException e) {
        } catch(NullPointerException e) {
        }
        coreNumber = cores;
        return cores;
    }
    /**
     * Starts at -1, the same value as DEVICEINFO_UNKNOWN, so getNumberOfCPUCores treats it as not
     * yet known.
     */
    public static int coreNumber = -1;

    /**
     * Accepts names made of "cpu" followed only by digits, such as "cpu0" or "cpu12", and rejects
     * "cpufreq" or "cpuidle"; a bare "cpu" also passes because the digit loop runs zero times.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if(path.startsWith("cpu")) {
                for(int i = 3; i < path.length(); i++) {
                    if(Character.isDigit(path.charAt(i)) == false) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Only the first line is read; any IOException gives -1, and the stream is closed in every
     * case.
     */
    private static int getCoresFromFileInfo(String fileLocation) {
        InputStream is = null;
        try {
            is = new FileInputStream(fileLocation);
            BufferedReader buf = new BufferedReader(new InputStreamReader(is));
            String fileContents = buf.readLine();
            return getCoresFromFileString(fileContents);
        } catch (IOException e) {
            return DEVICEINFO_UNKNOWN;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static int getCoresFromFileString(String str) {
        // The whole string must be "0-" plus digits; "0-7" gives 7 + 1 = 8 cores, while "0" or
        // "0-3,5-7" gives -1.
        if (str == null || !str.matches("0-[\\d]+$")) {
            return DEVICEINFO_UNKNOWN;
        }
        return Integer.valueOf(str.substring(2)) + 1;
    }

    /**
     * Makes one read of at most 1024 bytes and looks for textToMatch at the start of the buffer or
     * right after a newline, then hands the position of the match's last character to
     * extractValue; -1 when nothing matches or reading fails.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream)
    {
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        if (buffer[j] != textToMatch.charAt(textIndex)){
                            break;
                        }
                        if(textIndex == textToMatch.length() - 1){
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException ex) {
        } catch (NumberFormatException e) {
        }
        return DEVICEINFO_UNKNOWN;
    }

    /**
     * Looks for the first run of digits between pos and the end of that line; for "cpu MHz\t\t:
     * 1804.000" the digits "1804" are read and the scan stops at the dot, returning 1804.
     */
    private static int extractValue(byte[] buffer, int pos)
    {
        while (pos < buffer.length && buffer[pos] != '\n') {
            if (Character.isDigit(buffer[pos])) {
                int start = pos;
                pos++;
                while (pos < buffer.length && Character.isDigit(buffer[pos])) pos++;
                // This four-argument String constructor turns each byte directly into one
                // character, which fits the ASCII digits collected here.
                String str = new String(buffer, 0, start, pos-start);
                return Integer.parseInt(str);
            }
            pos++;
        }
        return DEVICEINFO_UNKNOWN;
    }

    private static void setRestartedVM() {
        _isRestartedVM = true;
    }

    private static boolean isRestartedVM() {
        return _isRestartedVM;
    }

    // Notification permission
    public static boolean isNotificationPermissionOpen(Context context) {
        // From Android O the importance check is used, where IMPORTANCE_NONE means the user has
        // blocked the app's notifications; older versions fall back to areNotificationsEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationLegacyCompat = NotificationManagerCompat.from(context);
            return notificationLegacyCompat.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(context);
        return notificationCompat.areNotificationsEnabled();
    }

    public static boolean checkPermissionStatus(String permissionName) {
        if (permissionName.equals("notification")) {
            // "notification" is answered from the notification switch rather than a manifest
            // permission check.
            return isNotificationPermissionOpen(getGameActivity());
        } else {
            // Names not in getManifestPermissionName's table pass through unchanged, so full names
            // such as "android.permission.RECORD_AUDIO" also work.
            permissionName = getManifestPermissionName(permissionName);
            return getGameActivity().getContext().checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean shouldShowRequestPermissionRationale(String permissionName) {
        String manifestPermissionName = getManifestPermissionName(permissionName);
        boolean shouldShow = false;
        try {
            // Any exception is swallowed and the answer stays false.
            shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(getGameActivity(), manifestPermissionName);
        } catch (Exception e) {

        }
        return shouldShow;
    }

    public static void requestAndroidPermission(String permissionName) {
        String manifestPermissionName = getManifestPermissionName(permissionName);
        final String[] permissions = {manifestPermissionName};
        // Request code 0 must match the test in onRequestPermissionsResult, which ignores every
        // other code.
        ActivityCompat.requestPermissions(getGameActivity(), permissions, 0);
    }

    private static String getManifestPermissionName(String permissionName) {
        String manifestPermissionName = permissionName;
        if (permissionName.equals("notification")) {
            manifestPermissionName = "android.permission.POST_NOTIFICATIONS";
        } else if (permissionName.equals("camera")) {
            manifestPermissionName = "android.permission.CAMERA";
        } else if (permissionName.equals("write_external_storage")) {
            manifestPermissionName = "android.permission.WRITE_EXTERNAL_STORAGE";
        } else if (permissionName.equals("read_external_storage")) {
            manifestPermissionName = "android.permission.READ_EXTERNAL_STORAGE";
        }
        return manifestPermissionName;
    }

    /**
     * Returns 0 when no screen opened, 1 for the app's notification settings, and 2 for the app
     * details fallback.
     */
    public static int openNotificationSetting() {
        int openType = 0;
        // open Notification
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the package goes in Settings.EXTRA_APP_PACKAGE; older versions
                // read the "app_package" and "app_uid" extras below.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getGameActivity().getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                intent.putExtra("app_package", getGameActivity().getPackageName());
                intent.putExtra("app_uid", getGameActivity().getApplicationInfo().uid);
            }
            safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(getGameActivity(), intent);
            openType = 1;
        } catch (Exception e) {
            Log.e(TAG, "open Notification setting exception.1: " + e.getMessage());

            try {
                // Reached only when the first launch threw; it opens the app details screen by
                // naming the settings component directly.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getGameActivity().getPackageName());
                safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(getGameActivity(), intent);

                openType = 2;
            } catch (Exception e2) {
                Log.e(TAG, "open Notification setting exception.2: " + e2.getMessage());
            }
        }
        return openType;
    }

    /**
     * Any result with request code 0 produces the callback, so a camera request answered with this
     * code also reports "false" to script.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 0) {
            return;
        }

        TortaNix.AsyncRunOnGLThread(() -> {
            try {
                // Stays denied when POST_NOTIFICATIONS is not among the results, which reports "false"
                // to the script.
                int result = PackageManager.PERMISSION_DENIED;

                for (int i = 0; i < permissions.length; ++i) {
                    if (Manifest.permission.POST_NOTIFICATIONS.equals(permissions[i])) {
                        result = grantResults[i];
                        break;
                    }
                }
                // For a granted permission the evaluated text is if
                // (onAndroidNotificationAuthorization) onAndroidNotificationAuthorization("true");
                // and the guard skips the call when the script function is undefined.
                String js = String.format("if (onAndroidNotificationAuthorization) onAndroidNotificationAuthorization(\"%s\");", result == PackageManager.PERMISSION_GRANTED ? "true" : "false");
                Cocos2dxJavascriptJavaBridge.evalString(js);
            } catch (Exception e) {
                Log.e(TAG, "onRequestPermissionsResult: +" + e.getMessage());
            }
        });
    }

    /**
     * Shared sentinel for an unknown core count, failed cpuinfo parsing and the unset coreNumber.
     */
    public static final int DEVICEINFO_UNKNOWN = -1;

    public static String getGooglePayVersion() {
        // The answer comes only from the IabHelper.IS_USE_V4_BILLING flag, not from querying the
        // billing library.
        if (IabHelper.IS_USE_V4_BILLING) {
            return "4.0";
        }
        return "5.0+";
    }

    private static void getSafeArea() {
        // Already have data, no need to obtain it again
        if (safeAreaTop >= 0 && safeAreaBottom >= 0) {
            return;
        }
        // The cutout safe area is only read on Android API 35 or higher
        if (Build.VERSION.SDK_INT >= 35) {
            try {
                // Insets are in pixels; a null inset object or cutout leaves the -1 values for the
                // fallback below, and since that sets 0, the read is never repeated.
                final WindowInsets rootWindowInsets = getGameActivity().getWindow().getDecorView().getRootWindowInsets();
                if (rootWindowInsets != null) {
                    final DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        safeAreaTop = displayCutout.getSafeInsetTop();
                        safeAreaBottom = displayCutout.getSafeInsetBottom();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nothing could be obtained, fall back to 0
        if (safeAreaTop < 0) {
            safeAreaTop = 0;
        }
        if (safeAreaBottom < 0) {
            safeAreaBottom = 0;
        }
    }

    public static int getSafeAreaTop() {
        getSafeArea();
        return (safeAreaTop >= 0) ? safeAreaTop : 0;
    }

    public static int getSafeAreaBottom() {
        getSafeArea();
        return (safeAreaBottom >= 0) ? safeAreaBottom : 0;
    }

    public static void createGameCrash() {
        // The RuntimeException is thrown inside the runnable, so nothing in this class catches it;
        // it surfaces on whichever thread TortaNix runs the runnable on.
        TortaNix.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("Test Game Crash");
            }
        });
    }

    public static String getFirebaseInstanceId() {
        // Reads the field straight from SolitaireJS.app, the same object getGameActivity returns.
        return SolitaireJS.app.firebaseAppInstanceId;
    }

    /**
     * Logs a fixed message through the SafeDK Logger and then starts the activity; a null intent
     * is ignored, while exceptions from startActivity reach the caller, which
     * openNotificationSetting uses to try its fallback.
     */
    public static void safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(SolitaireJS p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lnet/brilano/SolitaireJS;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
