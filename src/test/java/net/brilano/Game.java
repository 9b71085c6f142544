package net.brilano;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Test helpers: start the game as the launcher does, and wait for what reaches the game (tag "game"). */
final class Game {
    static SolitaireJS start(Intent launch) {
        return launch(launch).get();
    }

    static ActivityController<SolitaireJS> launch(Intent launch) {
        // The game never gets the launch intent directly, only the intent the splash starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // setup drives create, start and resume, so the returned game is in front.
        return Robolectric.buildActivity(SolitaireJS.class, next).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first line logged to the game since the test began that contains the text. */
    static String await(String text) {
        // Polls for up to 10 s, running the main looper between passes so posted callbacks can
        // log. Lines logged before the call match at once.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
                if (item.msg.contains(text)) {
                    return item.msg;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and falls through to the failure.
                break;
            }
        }
        fail("the game never got: " + text + "\n" + ShadowLog.getLogsForTag("game"));
        // fail always throws, and this return only satisfies the compiler.
        return null;
    }
}
