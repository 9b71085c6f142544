// Stand-in for the IntentShare library (fr.tvbarthel.intentshare, not served by the registry here): the
// builder calls the game makes. deliver() opens IntentShareActivity, which shows the system share chooser
// with the text, subject and image and reports the chosen app, or a cancel, to the listener.
package fr.tvbarthel.intentshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class IntentShare {
    static IntentShare pending;

    final Context context;
    String text;
    String mailSubject;
    /**
     * This stub never reads mailBody, twitterBody or extraProviders; the real library gives them
     * to mail apps, Twitter and the named packages.
     */
    String mailBody;
    String twitterBody;
    Uri image;
    final List<ExtraProvider> extraProviders = new ArrayList<>();
    IntentShareListener listener;

    private IntentShare(Context context) {
        this.context = context;
    }

    public static IntentShare with(Context context) {
        return new IntentShare(context);
    }

    public IntentShare text(String text) {
        this.text = text;
        return this;
    }

    public IntentShare mailSubject(String subject) {
        this.mailSubject = subject;
        return this;
    }

    public IntentShare mailBody(String body) {
        this.mailBody = body;
        return this;
    }

    public IntentShare twitterBody(String body) {
        this.twitterBody = body;
        return this;
    }

    public IntentShare addExtraProvider(ExtraProvider provider) {
        extraProviders.add(provider);
        return this;
    }

    public IntentShare image(Uri image) {
        this.image = image;
        return this;
    }

    public IntentShare listener(IntentShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void deliver() {
        pending = this;
        Intent intent = new Intent(context, IntentShareActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** What a given app gets instead of the defaults. */
    public static class ExtraProvider {
        final String packageName;
        boolean imageDisabled = false;

        public ExtraProvider(String packageName) {
            this.packageName = packageName;
        }

        public ExtraProvider disableImage() {
            imageDisabled = true;
            return this;
        }
    }
}
