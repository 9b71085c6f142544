/*
 * Seeds the AppRater prefs with six launches and a first launch four days ago. Starting the game
 * counts a seventh launch and shows the rate dialog. Its positive button must then open the
 * configured market URL.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate prompt: after enough launches over enough days the game offers it; Rate opens the market. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    @Test
    public void theSeventhLaunchOffersTheRateDialog() {
        // 4 * 24 * 3600 * 1000L is four days in milliseconds; the int product 345600 is widened to
        // long by the final 1000L, so it can't overflow.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        SolitaireJS game = Game.start(null);

        // The newest platform AlertDialog is taken to be the rate prompt, since it appears while
        // the game starts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertEquals(GameApplication.appConfig.getMarketUrl(), shadowOf(game).getNextStartedActivity().getDataString());
    }
}
