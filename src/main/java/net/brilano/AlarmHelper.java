/*
 * scheduleNotification copies the notification fields into a broadcast intent for AlarmReceiver
 * and wraps it in a PendingIntent whose request code is the notification id. It then sets an
 * RTC_WAKEUP alarm at the given time and appends the id to a comma-separated list in a private
 * preferences file. unScheduleNotification walks that list, rebuilds a matching PendingIntent for
 * each id, cancels both the alarm and the intent, then drops the list. It cancels only ids
 * recorded by scheduleNotification.
 */
package net.brilano;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;

/**
 * Schedules the game's local notifications as alarms to AlarmReceiver. The ids of the batch are kept
 * in preferences, so unScheduleNotification cancels the last batch even after a restart.
 */
public class AlarmHelper {
    private static final String PREFS = "AlarmHelper";
    private static final String KEY_IDS = "scheduled_ids";

    private final Context context;
    private final AlarmManager alarmManager;

    public AlarmHelper(Context context) {
        // The application context is kept rather than the caller's, so the helper holds no
        // reference to an activity.
        this.context = context.getApplicationContext();
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The id is the request code: scheduling the same id again yields the same PendingIntent,
     * FLAG_UPDATE_CURRENT replaces its extras, and the new alarm replaces the earlier one for it.
     */
    private PendingIntent alarmIntent(int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent receiverIntent() {
        return new Intent(context, AlarmReceiver.class).setAction(AlarmReceiver.ALARM_ACTION);
    }

    /**
     * An interval of 0 ms schedules one notification; any other repeats it.
     */
    public void scheduleNotification(int id, int notifyCfgId, String title, String text, String image,
                                     String strJson, Calendar when, int repeatIntervalMs, String biContent) {
        Intent intent = receiverIntent();
        // AlarmReceiver reads both ids as Strings
        intent.putExtra(AlarmReceiver.NOTIFICATION_ID, String.valueOf(id));
        intent.putExtra(AlarmReceiver.NOTIFICATION_CFG_ID, String.valueOf(notifyCfgId));
        intent.putExtra(AlarmReceiver.TITLE, title);
        intent.putExtra(AlarmReceiver.TICKER_TEXT, text);
        intent.putExtra(AlarmReceiver.ALARM_IMAGE, image);
        intent.putExtra(AlarmReceiver.STRJSON, strJson);
        intent.putExtra(AlarmReceiver.ALARM_BI_CONTENT, biContent);
        intent.putExtra(AlarmReceiver.HOUR_OF_DAY, when.get(Calendar.HOUR_OF_DAY));
        intent.putExtra(AlarmReceiver.MINUTE, when.get(Calendar.MINUTE));

        PendingIntent pending = alarmIntent(id, intent);
        // Zero or a negative interval takes the one-shot branch.
        if (repeatIntervalMs > 0) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), repeatIntervalMs, pending);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pending);
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String ids = prefs.getString(KEY_IDS, "");
        // An id is appended on every call, with no check for one already stored. Example: from
        // empty, ids 3 and then 7 give "3,7".
        prefs.edit().putString(KEY_IDS, ids.isEmpty() ? String.valueOf(id) : ids + "," + id).apply();
    }

    public void unScheduleNotification() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String ids = prefs.getString(KEY_IDS, "");
        if (!ids.isEmpty()) {
            for (String id : TextUtils.split(ids, ",")) {
                // Built without extras: PendingIntent matching ignores extras, so the id,
                // component and action alone find the alarm set earlier.
                PendingIntent pending = alarmIntent(Integer.parseInt(id), receiverIntent());
                alarmManager.cancel(pending);
                pending.cancel();
            }
        }
        prefs.edit().remove(KEY_IDS).apply();
    }
}
