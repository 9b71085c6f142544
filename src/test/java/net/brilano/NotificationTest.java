package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Local notifications: scheduled by the game, posted by the receiver, opening the game with their payload. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void aNotificationOpensTheGameWithItsOwnPayload() {
        SolitaireJS game = Game.start(null);
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(7, 70, 60, b("Daily coins"), b("Your coins are waiting"), b("push_coins"), b("{\"push\":7}"));
        ZNativeUtil.addNotification(8, 80, 120, b("Hint"), b("A free hint"), b("push_hint1"), b("{\"push\":8}"));
        ZNativeUtil.endScheduleNotification();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
        }

        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        Notification first = shadowOf(notifications).getNotification(7);
        View content = first.contentView.apply(game, null);
        int title = game.getResources().getIdentifier("tv_content_title", "id", game.getPackageName());
        assertEquals("Daily coins", ((TextView) content.findViewById(title)).getText().toString());
        assertEquals(2, shadowOf(notifications).size());

        // tapping the older notification opens the game with its own payload
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        Game.start(tap);
        assertEquals("{\"push\":7}", ZNativeUtil.getLaunchNotification());
        // the game in front cancels the pending notifications
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
