/*
 * Boots the SDK through ZenApp.init, writes one unique line with LogTool.i, then asks
 * LogTool.shareLog to share the logs. It checks three results: a chooser intent whose send intent
 * streams logs.zip, the zip entry for today's log file holding the formatted line, and the bare
 * message in logcat through ShadowLog. Sharing finishes off the test thread, so the test polls for
 * the started activity before it reads the zip from the app cache directory.
 */
package com.velsavan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.velsavan.core.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogToolTest {

    @Test
    public void linesReachLogcatAndTheDayFileAndShareLogSharesTheZip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The empty module callback ignores which modules finished, because the test only needs
        // the SDK initialised before it logs.
        ZenApp.INSTANCE.init(app, false, modules -> { });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The nanoTime suffix makes the line unique, so a match in the zip or in logcat can only
        // come from this call.
        String line = "log line " + System.nanoTime();

        LogTool.i("LogToolTest", "%s", line);
        LogTool.shareLog(activity);

        // the logger thread writes the line, then flushes, zips and shares the logs
        Intent chooser = null;
        // Polls up to 100 times at 100 ms, about 10 seconds, and stops as soon as an activity is
        // started; if none starts, chooser stays null and the next assertion fails.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the zip URI sits inside that
        // inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri zipUri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(zipUri.toString().endsWith("logs.zip"));

        String dayFile = DateUtil.getYMDbyDate(new Date()) + ".log";
        String zipped = null;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(app.getCacheDir(), "share/logs.zip")))) {
            // Walks every entry but decodes only the one named after today's file; if none
            // matches, zipped stays null and the contains check below throws.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals(dayFile)) {
                    zipped = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // In the file the level and tag come in brackets directly before the message, while logcat
        // keeps the bare message under the tag.
        assertTrue(zipped.contains("[INFO][LogToolTest]" + line));
        assertTrue(ShadowLog.getLogsForTag("LogToolTest").stream().anyMatch(l -> l.msg.equals(line)));
    }
}
