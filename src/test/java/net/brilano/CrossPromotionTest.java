/*
 * Exercises the cross-promotion bridge. Images are fetched from a MockWebServer, and the main-game
 * and more-games popups are built from the downloaded files. Each user action is confirmed by
 * waiting for its callback in the game's log. A second test downloads a local file: URI and then
 * checks that no open descriptor still points at that file.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.thirdparty.R;
import com.brilano.tortanix.TortaNix;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** Cross-promotion: images downloaded into the cache, then the popups show and report to the game. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    @Test
    public void imagesArriveAndThePopupsReportToTheGame() throws Exception {
        // One 8x8 PNG is encoded once and reused as the body of every queued response.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (MockWebServer server = new MockWebServer()) {
            // Two responses are queued because exactly two URLs are downloaded below, and the
            // request count is asserted to be two.
            for (int i = 0; i < 2; i++) {
                server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            }
            // The server answers in enqueue order, not by path, so both URLs receive the same PNG
            // bytes; the paths only make the two URLs distinct.
            String image = server.url("/cp/main.png").toString();
            String icon = server.url("/cp/icon.png").toString();
            SolitaireJS game = Game.start(null);

            TortaNix.downloadAllCrossPromotionImages(new String[]{image, icon});
            Game.await("informAllCrossPromotionImagesDownloaded()");
            assertEquals(2, server.getRequestCount());

            // The id 5 given here is the value the download callback echoes back to the game
            // further down.
            ZenCrossPromotionGameInfo mahjong = new ZenCrossPromotionGameInfo(5, "Mahjong", "", image, image,
                    "Match the tiles", icon, "market://details?id=com.example.mahjong");
            TortaNix.showCrossPromotionMainGameDialog(true, mahjong, image, image, "Get it", "More games");
            // The popup's view is taken from the application's latest popup window, so this relies
            // on the main-game dialog being the most recent popup shown.
            View main = shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("Mahjong", ((TextView) main.findViewById(R.id.cp_main_game_name_text)).getText().toString());
            // the downloaded landscape image shows in this landscape game
            assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.cp_main_game_main_image_land)).getDrawable()).getBitmap());
            // One click on download both starts an activity with the game's market URL and reports
            // the game's id to the game, and both effects are checked.
            main.findViewById(R.id.cp_main_game_hasmg_download_button).performClick();
            assertEquals("market://details?id=com.example.mahjong", shadowOf(game).getNextStartedActivity().getDataString());
            Game.await("informCrossPromotionMainGameDownloaded(5)");

            TortaNix.showCrossPromotionMoreGamesDialog(new ZenCrossPromotionGameInfo[]{mahjong}, image, image, "Open", "More games", false);
            PopupWindow moreGames = shadowOf(game.getApplication()).getLatestPopupWindow();
            assertTrue(moreGames.isShowing());
            moreGames.getContentView().findViewById(R.id.cp_more_games_close_button).performClick();
            Game.await("informCrossPromotionMoreGamesClosed()");
        }
    }

    @Test
    public void aDownloadLeavesNothingOpen() throws Exception {
        SolitaireJS game = Game.start(null);
        File image = new File(game.getCacheDir(), "cp_icon.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A file: URI from the cache directory goes through the same download call as the HTTP
        // URLs, so no server is needed for this test.
        TortaNix.downloadSpecificCpImages(new String[]{image.toURI().toString()});
        Game.await("informSpecificCpImagesDownloaded()");
        // no descriptor of this process still reads the downloaded URL's file
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            // Lists this process's open descriptors under /proc/self/fd, which needs a host JVM
            // that has /proc, and fails if any descriptor's link resolves to the image file.
            assertFalse(fds.anyMatch(fd -> image.toPath().equals(target(fd))));
        }
    }

    /**
     * Resolves a descriptor link to its file path and returns null when the link can't be read,
     * for example when the descriptor closed during listing; null never equals the image path, so
     * such entries are ignored.
     */
    private static Path target(Path fd) {
        try {
            return Files.readSymbolicLink(fd);
        } catch (IOException e) {
            return null;
        }
    }
}
