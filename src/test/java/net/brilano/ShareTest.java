/*
 * Checks that the game's share call reaches Android's share flow and that the outcome comes back
 * to the game. The first test shares a small captured file and then an asset image. For each, it
 * builds the IntentShareActivity that the game started and reads the send intent from the chooser
 * that the sheet launches. For the captured file, it also sends the chosen-component broadcast and
 * a RESULT_OK result. The second test empties the authority and expects an error without any
 * sheet.
 */
package net.brilano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.brilano.tortanix.TortaNix;

import fr.tvbarthel.intentshare.IntentShareActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Share: a captured or an asset image goes through the FileProvider to the chooser; the result reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void aCapturedImageIsSharedAndTheChoiceReported() throws Exception {
        SolitaireJS game = Game.start(null);
        File capture = new File(game.getFilesDir(), "capture.jpg");
        try (FileOutputStream out = new FileOutputStream(capture)) {
            // Three bytes, so the content URI can be checked at 49 by its available() count of 3.
            out.write(new byte[]{1, 2, 3});
        }
        String share = new JSONObject().put("title", "I won").put("content", "in 42 moves").put("url", "https://example.org")
                .put("image", capture.getAbsolutePath()).toString();
        TortaNix.share(share);

        // The sheet is built from the intent the game started, so it receives the game's share
        // extras.
        IntentShareActivity sheet = Robolectric.buildActivity(IntentShareActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The sheet starts the chooser for a result; the chooser's EXTRA_INTENT holds the send
        // intent that is checked next.
        ShadowActivity.IntentForResult chooser = shadowOf(sheet).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I won in 42 moves https://example.org", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI under this authority, not as a file path; the bytes
        // are then read back through the content resolver.
        assertEquals("com.lorvetor.solitaire.landscape", image.getAuthority());
        assertEquals(3, game.getContentResolver().openInputStream(image).available());

        // Tells the sheet which target the user picked; setPackage keeps the broadcast inside the
        // game's own package.
        sheet.sendBroadcast(new Intent(IntentShareActivity.ACTION_CHOSEN).setPackage(game.getPackageName())
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.chat", "com.example.chat.Share")));
        Game.idle();
        // The chooser returns RESULT_OK after the broadcast. The expected report pairs code 0 with
        // the package of the chosen component.
        shadowOf(sheet).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Game.await("OnNativeShareResult(0, com.example.chat)");

        // an image from the game's assets is copied out and shared as an image too
        TortaNix.share(new JSONObject(share).put("image", "share.png").toString());
        // Each share starts a new sheet, so this one is built from the game's next started intent.
        sheet = Robolectric.buildActivity(IntentShareActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        send = shadowOf(sheet).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream shared = game.getContentResolver().openInputStream(image); InputStream asset = game.getAssets().open("share.png")) {
            // The shared copy must equal the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test
    public void withoutAnAuthorityTheGameIsToldAtOnce() {
        Game.start(null);
        TortaNix.setFileProviderAuthority("");
        TortaNix.share("{}");
        // With the authority empty, the game is expected to receive code 1 and the reason, with no
        // sheet built or answered first.
        Game.await("OnNativeShareResult(1, FILE_PROVIDER_AUTHORITY not set)");
    }
}
