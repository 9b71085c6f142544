/*
 * Checks that AppConfig builds its market URL from the Platform value it is given, comparing the
 * exact URL for each of the two platforms against the landscape solitaire package.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a rule of its own: the game's application is not needed
public class AppConfigTest {

    @Test
    public void marketUrlFollowsThePlatform() {
        // Any Context suffices here, because this class runs on a plain Application rather than
        // the game's own application.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("market://details?id=com.lorvetor.solitaire.landscape",
                new AppConfig(context, AppConfig.Platform.GOOGLE_PLAY).getMarketUrl());
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.lorvetor.solitaire.landscape",
                new AppConfig(context, AppConfig.Platform.AMAZON).getMarketUrl());
    }
}
