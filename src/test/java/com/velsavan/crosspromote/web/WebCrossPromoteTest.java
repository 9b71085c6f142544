/*
 * Boots the game through its splash activity and initialises cross promotion with the game
 * activity. It then fakes the end of the page load on the web view the promote loader keeps for
 * the promote URL. After asking the ad manager for a cross-promote ad, it waits for the game to
 * start an activity and builds that activity. It checks that the loaded web view sits in its
 * container, and that closing finishes it.
 */
package com.velsavan.crosspromote.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.R;
import com.velsavan.crosspromote.CrossPromoteActivity;
import com.velsavan.crosspromote.CrossPromoteManager;

import net.brilano.SolitaireJS;
import net.brilano.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web cross-promote: once its page has loaded, AdManager opens it; its close finishes it. */
@RunWith(RobolectricTestRunner.class)
public class WebCrossPromoteTest {
    @Test
    public void aLoadedPageOpensAndCloses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SolitaireJS game = Robolectric.buildActivity(SolitaireJS.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        CrossPromoteManager promote = CrossPromoteManager.getInstance();
        // the ad SDK keeps the process's first game activity: in this test process, this one
        promote.init(game);
        // The loader's views map is keyed by URL, and the page must already be loading at this
        // point, as the next assertion checks.
        WebView page = WebPromoteManager.getInstance(game).loader.views.get(promote.promoteUrl);
        assertEquals(promote.promoteUrl, shadowOf(page).getLastLoadedUrl());
        // the page finishes loading
        shadowOf(page).getWebViewClient().onPageFinished(page, promote.promoteUrl);

        // The request may not start the activity at once, so the loop below polls the game's
        // shadow and idles the main looper between short sleeps. It fails after ten seconds.
        AdManager.getInstance().showCrossPromoteAd();
        Intent shown = null;
        long end = System.currentTimeMillis() + 10000;
        while ((shown = shadowOf(game).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("the cross-promote page was not opened");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        CrossPromoteActivity activity = Robolectric.buildActivity(CrossPromoteActivity.class, shown).setup().get();
        // assertSame requires the first child of the container to be the very web view that
        // finished loading, not a newly built one.
        assertSame(page, ((ViewGroup) activity.findViewById(R.id.cp_container)).getChildAt(0));
        activity.onClose(null);
        assertTrue(activity.isFinishing());
    }
}
