// Stand-in for the IntentShare library (fr.tvbarthel.intentshare, not served by the registry here): shows
// the system share chooser for the pending share; the chooser's IntentSender names the chosen app, and
// returning without one is a cancel. The app manifest declares this activity.
package fr.tvbarthel.intentshare;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class IntentShareActivity extends Activity {
    public static final String ACTION_CHOSEN = "fr.tvbarthel.intentshare.CHOSEN";
    private static final int REQUEST_SHARE = 1;

    private IntentShare share;
    private String chosen;
    private final BroadcastReceiver chosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName component = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            if (component != null) {
                chosen = component.getPackageName();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = IntentShare.pending;
        IntentShare.pending = null;
        if (share == null) {
            finish();
            return;
        }
        ContextCompat.registerReceiver(this, chosenReceiver, new IntentFilter(ACTION_CHOSEN), ContextCompat.RECEIVER_NOT_EXPORTED);

        // The stub ignores mailBody, twitterBody and every ExtraProvider, so each app gets the
        // same text and subject. IntentShare itself gives mail apps the mail body, Twitter the
        // Twitter body, and a provider's package its own settings.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(share.image != null ? "image/*" : "text/plain");
        send.putExtra(Intent.EXTRA_TEXT, share.text);
        send.putExtra(Intent.EXTRA_SUBJECT, share.mailSubject);
        if (share.image != null) {
            send.putExtra(Intent.EXTRA_STREAM, share.image);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        PendingIntent chosenIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(ACTION_CHOSEN).setPackage(getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        startActivityForResult(Intent.createChooser(send, null, chosenIntent.getIntentSender()), REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (share.listener != null) {
            if (chosen != null) {
                share.listener.onCompleted(chosen);
            } else {
                share.listener.onCanceled();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (share != null) {
            unregisterReceiver(chosenReceiver);
        }
        super.onDestroy();
    }
}
