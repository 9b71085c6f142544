/*
 * Checks the image picker bridge. A 40x20 JPEG is tagged with an EXIF rotate-90 orientation and
 * returned as the pick result, and the saved file must be a 20x40 JPEG. A second test checks the
 * error the game gets for a null path.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.brilano.tortanix.TortaNix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Image picker: the picked photo is turned upright by its EXIF and saved as JPEG where the game asked. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    @Test
    public void aPickedPhotoIsSavedUpright() throws Exception {
        SolitaireJS game = Game.start(null);
        File photo = new File(game.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is written into the file after encoding, because Bitmap.compress
        // writes no EXIF orientation; the saver has to read it back from the picked file.
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        File avatar = new File(game.getFilesDir(), "avatar.jpg");

        TortaNix.tryShowImagePicker(avatar.getAbsolutePath());
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The pick result's data is a file: URI to the cached photo, sent back as the answer to
        // the ACTION_PICK request.
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Game.await("OnImageSaved(0, success)");

        // Reads the first two bytes to confirm JPEG output by its start-of-image marker, FF D8.
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(avatar)) {
            assertEquals(2, in.read(start));
        }
        assertEquals((byte) 0xFF, start[0]); // a JPEG
        assertEquals((byte) 0xD8, start[1]);
        Bitmap saved = BitmapFactory.decodeFile(avatar.getAbsolutePath());
        // Width and height are swapped compared with the 40x20 source, which shows that the
        // 90-degree rotation was applied before saving.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    @Test
    public void withoutAPathTheGameIsTold() {
        Game.start(null);
        TortaNix.tryShowImagePicker(null);
        Game.await("OnImageSaved(-3, Invalid parameter: imagePath)");
    }
}
