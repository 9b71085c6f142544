/*
 * Covers the local notification path. The game schedules notifications between begin and end
 * calls, each alarm's saved intent is handed straight to AlarmReceiver, and the posted
 * notification's view and tap intent are checked. A second test sets BI content whose URL points
 * at an HTTPS MockWebServer. That server is trusted through a temporary PKCS12 trust store set in
 * JVM system properties, and the test checks the event the receiver posts to it.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/** Local notifications: scheduled by the game, posted by the receiver, opening the game with their payload. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Encodes text as UTF-8 bytes, the form that addNotification and setBiContent take.
     */
    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void aNotificationOpensTheGameWithItsOwnPayload() {
        SolitaireJS game = Game.start(null);
        ZNativeUtil.beginScheduleNotification();
        // The first argument is the id each notification is posted under, which getNotification(7)
        // below relies on.
        ZNativeUtil.addNotification(7, 70, 60, b("Daily coins"), b("Your coins are waiting"), b("push_coins"), b("{\"push\":7}"));
        ZNativeUtil.addNotification(8, 80, 120, b("Hint"), b("A free hint"), b("push_hint1"), b("{\"push\":8}"));
        ZNativeUtil.endScheduleNotification();
        // Idles the main looper so that any work the scheduling posted to the main thread has run
        // before the alarms are read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Alarms are fired by hand, since Robolectric's alarm manager only records them: each
        // saved intent is delivered straight to a new receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
        }

        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        Notification first = shadowOf(notifications).getNotification(7);
        // The notification uses a custom RemoteViews layout, so its view is inflated and the title
        // view is found by resource name in the game's package.
        View content = first.contentView.apply(game, null);
        int title = game.getResources().getIdentifier("tv_content_title", "id", game.getPackageName());
        assertEquals("Daily coins", ((TextView) content.findViewById(title)).getText().toString());
        assertEquals(2, shadowOf(notifications).size());

        // tapping the older notification opens the game with its own payload
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        // The tap intent is sent through the splash screen as a launcher start would be, and the
        // payload the game then reads must belong to notification 7, not 8.
        Game.start(tap);
        assertEquals("{\"push\":7}", ZNativeUtil.getLaunchNotification());
        // the game in front cancels the pending notifications
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void withBiContentTheReceiverPostsTheDeliveryToTheBiUrl() throws Exception {
        // The certificate names the canonical host name of localhost, which is the host
        // MockWebServer puts in bi.url, so the TLS name check passes.
        String host = InetAddress.getByName("localhost").getCanonicalHostName();
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        // the host's part: this machine trusts the local BI server, as a device trusts the real one
        File trustStore = File.createTempFile("bi-trust", ".p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("bi", certificate.certificate());
        try (OutputStream out = new FileOutputStream(trustStore)) {
            store.store(out, "changeit".toCharArray());
        }
        // The trust store is set through JVM-wide system properties, which the default SSL context
        // reads when it is created; the finally block clears them so later tests run without them.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        MockWebServer bi = new MockWebServer();
        // The false argument makes the server speak HTTPS directly instead of through a tunnelling
        // proxy.
        bi.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        bi.enqueue(new MockResponse());
        bi.start();
        try {
            SolitaireJS game = Game.start(null);
            // The receiver posts to biUrl, which is the local server; of the other fields, only
            // userId is checked in the posted body.
            ZNativeUtil.setBiContent(b("{\"userId\":\"u1\",\"session\":\"s1\",\"clientId\":\"c1\",\"adjustId\":\"a1\","
                    + "\"group\":1,\"version\":2,\"deployPlatform\":\"android\",\"gameVersion\":\"1.0\",\"dynConfigVer\":3,"
                    + "\"apiVersion\":4,\"gameNameForIAP\":\"solitaire\",\"biUrl\":\"" + bi.url("/bi") + "\"}"));
            ZNativeUtil.beginScheduleNotification();
            ZNativeUtil.addNotification(9, 90, 60, b("Daily coins"), b("Your coins are waiting"), b("push_coins"), b("{}"));
            ZNativeUtil.endScheduleNotification();
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(game.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(alarm.operation).getSavedIntent());
            }

            // Waits up to ten seconds, since the post may be sent off the test thread; null means
            // no request arrived in time.
            RecordedRequest request = bi.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("no BI post", request);
            JSONObject content = new JSONObject(request.getBody().readUtf8()).getJSONObject("content");
            assertEquals("u1", content.getString("userId"));
            JSONObject event = content.getJSONObject("data").getJSONArray("events").getJSONObject(0);
            assertEquals("notification_send_android", event.getString("type"));
            // pushId is the second addNotification argument, 90, sent as a string.
            assertEquals("90", event.getString("pushId"));
        } finally {
            // Clears the static BI content so later tests in the same JVM don't post to this
            // server.
            ZNativeUtil.biContent = null;
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
            bi.shutdown();
        }
    }
}
