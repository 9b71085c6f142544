/*
 * Checks that requesting the "notification" permission asks for POST_NOTIFICATIONS and that a
 * granted answer reaches the game's JS as "true". It also checks that opening the notification
 * settings returns 1 and starts the app notification settings screen.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Permissions and notification settings: the request's answer is evaluated in the game's JS. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test
    public void theNotificationAnswerReachesTheGame() {
        SolitaireJS game = Game.start(null);
        ZNativeUtil.requestAndroidPermission("notification");
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // The answer is delivered by calling the activity's callback directly with request code 0,
        // because Robolectric does not answer permission requests by itself.
        game.onRequestPermissionsResult(0, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Game.await("onAndroidNotificationAuthorization(\"true\")");

        assertEquals(1, ZNativeUtil.openNotificationSetting());
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(game).getNextStartedActivity().getAction());
    }
}
