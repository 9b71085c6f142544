package com.brilano.tortanix;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Helpers of the cross-promotion cache and popups. Cached files are named by the MD5 of their url.
 */
public class ZenUtils {
    private static final String CACHE_DIRECTORY = "crosspromotion";

    public static String getMd5(String text) {
        try {
            // The digest is over the UTF-8 bytes, so the result does not depend on the platform
            // charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, and the %032x padding puts them back. A digest
            // starting 0x0a would otherwise print as 31 hex chars starting with "a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // On any failure this returns an empty string instead of throwing.
            return "";
        }
    }

    /**
     * The one cache path for downloader and readers alike.
     */
    public static String getFilePath(Activity activity, String name) {
        File dir = new File(activity.getFilesDir(), CACHE_DIRECTORY);
        // The directory is created on every call if missing, so callers can write to the returned
        // path directly.
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * The popup covers the game full screen, as the game does.
     */
    public static void setViewSystemUiVisibility(View view) {
        // The LAYOUT flags stop the content from resizing when the bars change. STICKY hides
        // swiped-in bars again.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Back closes the popup.
     */
    public static void setViewBackPressedSupport(final PopupWindow window) {
        View view = window.getContentView();
        // The view has to hold focus, or key events never reach its listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release dismisses, so one press closes the popup once. Other keys
                // return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });
    }
}
