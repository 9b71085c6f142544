/*
 * Drives the consent flow from the splash screen to the game. debugRow fires the consent module's
 * debug rows on the splash screen to put the player in the state that needs consent. Then the game
 * is built from the splash's next intent. The test checks that the dialog shows over the game,
 * that the wrapper's showing flag is set and that the game keeps focus. The positive button then
 * dismisses the dialog.
 */
package net.brilano;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tortanix.connect.CocosWrapper;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ui.ZenListProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Consent: the privacy dialog shows on the game screen, which keeps counting as focused meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Fires the click callback of every consent property whose name matches, passing the given
     * activity; an unknown name does nothing, and rows sharing a name would each fire.
     */
    private static void debugRow(String name, android.app.Activity activity) throws Exception {
        for (ZenListProperty row : ZenApp.INSTANCE.getUserConsent().getProperties()) {
            if (name.equals(row.name)) {
                row.onClick.call(null, activity);
            }
        }
    }

    @Test
    public void theConsentDialogShowsOnTheGame() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the consent debug screen (QA): a player in the EU who has not consented yet
        debugRow("ChangeLocationReader", splash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        debugRow("hasGotUserConsent", splash);

        // Builds the game from the intent the splash screen started, the same way Game.launch
        // does, so the consent state just set is in place when it opens.
        SolitaireJS game = Robolectric.buildActivity(SolitaireJS.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(CocosWrapper.isIsUserConsentShowing());
        assertTrue(game.isHasFocus());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the button click has run before the showing flag
        // is read again.
        Game.idle();
        assertFalse(CocosWrapper.isIsUserConsentShowing());
        debugRow("hasGotUserConsent", game);
    }
}
