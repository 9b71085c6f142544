/*
 * Answers questions about the device and shares files with other apps. getCountryCode tries the
 * SIM, then the network, then the default locale, and isInEU and isInUS compare its upper-case
 * result against fixed codes. packDirToZipFile zips the regular files directly inside a directory
 * into a sibling "share" directory, and shareDirAsZipFile passes that zip to shareFile. shareFile
 * offers the zip through a FileProvider URI and a chooser. getMemorySizeInMB reads the application
 * context set on ZenApp, and getSizeOfFile adds up sizes recursively.
 */
package com.velsavan.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Device facts (country, memory) and file sharing through the app's FileProvider.
 */
public class DeviceTool {
    private static final String TAG = "tortanix";

    // GDPR countries: the EU, the rest of the EEA and the United Kingdom
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    /** The SIM's country, else the network's, else the locale's; upper case. */
    public static String getCountryCode(Context context) {
        String country = null;
        try {
            // If the telephony service is missing or a lookup throws, country stays null or empty,
            // and the locale fallback below decides.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (country == null || country.isEmpty()) {
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, "getCountryCode: " + e.getMessage());
        }
        // The locale's country can itself be empty, in which case "" is returned and both isInEU
        // and isInUS give false.
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-casing with Locale.US keeps the comparison with the upper-case codes independent
        // of the device language; a SIM iso of "de" becomes "DE", and isInEU gives true.
        return country.toUpperCase(Locale.US);
    }

    public static boolean isInEU(Context context) {
        return GDPR_COUNTRIES.contains(getCountryCode(context));
    }

    public static boolean isInUS(Context context) {
        return "US".equals(getCountryCode(context));
    }

    /** Total memory of the device in MB, 0 before ZenApp.init. */
    public static long getMemorySizeInMB() {
        Context context = ZenApp.application;
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division truncates: a totalMem of 3,221,225,472 bytes gives 3072, and any
        // remainder under 1 MB is dropped.
        return info.totalMem / (1024 * 1024);
    }

    /** Bytes of a file, or of all files under a directory. */
    public static long getSizeOfFile(File file) {
        // A directory contributes the sum of its children; listFiles returns null for a path that
        // is neither a listable directory nor a file, and that counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSizeOfFile(f);
            }
        }
        return size;
    }

    /** Zips the files of dir into the cache's "share" directory; null on failure. */
    public static File packDirToZipFile(File dir) {
        // The zip goes next to dir, so a dir of .../cache/logs gives .../cache/share/logs.zip, and
        // FileOutputStream overwrites an earlier zip of the same name.
        File shareDir = new File(dir.getParentFile(), "share");
        shareDir.mkdirs();
        File zip = new File(shareDir, dir.getName() + ".zip");
        File[] files = dir.listFiles();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[8192];
            // Only regular files at the top level are packed; subdirectories are skipped rather
            // than descended into, so entry names are plain file names.
            for (File f : files == null ? new File[0] : files) {
                if (!f.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (Exception e) {
            // On any exception, null is returned and the partly written zip is left in place;
            // shareDirAsZipFile then shares nothing.
            LogTool.e(TAG, "packDirToZipFile failed: " + e.getMessage());
            return null;
        }
        return zip;
    }

    public static void shareDirAsZipFile(File dir, Context context) {
        File zip = packDirToZipFile(dir);
        if (zip != null) {
            shareFile(zip, context);
        }
    }

    /** Offers the file to other apps (a chooser of ACTION_SEND). */
    public static void shareFile(File file, Context context) {
        try {
            // The authority is the package name plus ".zenfileprovider"; it has to match a
            // provider declared for the app whose paths cover the file, otherwise getUriForFile
            // throws and only a log line results.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".zenfileprovider", file);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType(file.getName().endsWith(".zip") ? "application/zip" : "text/plain");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // The receiving app gets read access to the content URI through this flag, not through
            // file permissions.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(send, file.getName());
            // NEW_TASK is needed because context may be a non-activity context, such as the
            // application.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            LogTool.e(TAG, "shareFile failed: " + e.getMessage());
        }
    }
}
