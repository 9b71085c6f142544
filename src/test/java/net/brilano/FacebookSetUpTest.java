package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilano.social.facebook.ZenSocialSDKFacebook;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SolitaireJS.onCreate sets up Facebook through CreateSocialAdapter, then carries on to billing. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSetUpTest {
    @Test
    public void theGameSetsUpFacebookAndGoesOn() {
        // This is the launch intent from the package manager, as the home screen sends it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SolitaireJS game = Game.start(launch);

        assertTrue(FacebookSdk.isInitialized());
        // the set-up after CreateSocialAdapter ran: TortaNix.onCreate started billing
        Game.await("NativeOnIabSetupFinished");
        // the adapter works from the game's activity
        ZenSocialSDKFacebook.login();
        // The Facebook login starts from the game, so the adapter holds the game's activity.
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
    }
}
