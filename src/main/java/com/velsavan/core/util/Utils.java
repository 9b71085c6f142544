/*
 * Guesses whether the app runs in an emulator by matching known substrings of the build's
 * fingerprint, model, hardware and product.
 */
package com.velsavan.core.util;

import android.os.Build;

public class Utils {

    /** Whether the build properties are those of an emulator image. */
    public static boolean isEmulator() {
        // A single matching property is enough.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
