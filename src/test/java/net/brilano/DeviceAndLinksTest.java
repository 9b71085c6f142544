package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brilano.tortanix.TortaNix;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Device and app info, local prefs, deep links, opening URLs and the account picker's result. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndLinksTest {
    @Test
    public void theGameReadsDeviceInfoAndKeepsPrefs() throws Exception {
        Game.start(null);
        assertEquals("googleplay", ZNativeUtil.getDeployPlatform());
        assertTrue(new JSONObject(ZNativeUtil.getDeviceInfo()).getInt("coreNumber") > 0);
        assertEquals("com.lorvetor.solitaire.landscape", ZNativeUtil.getAppPackageName());
        assertEquals(TortaNix.FetchPackageInfo().VersionCode, "" + TortaNix.getActivity().getPackageManager()
                .getPackageInfo(ZNativeUtil.getAppPackageName(), 0).versionCode);
        TortaNix.writeToLocalPrefs("best_score", "420");
        assertEquals("420", TortaNix.readFromLocalPrefs("best_score"));
    }

    @Test
    public void aDeepLinkIsKeptAndTheAccountPickerAnswers() {
        ActivityController<SolitaireJS> controller = Game.launch(null);
        // a link arriving while the game runs
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://daily/challenge?day=3"))).pause().resume();
        assertEquals("daily/challenge?day=3", TortaNix.GetDeepLinkURL());

        TortaNix.openUrl("https://example.org/help");
        ShadowActivity game = shadowOf(controller.get());
        assertEquals("https://example.org/help", game.getNextStartedActivity().getDataString());

        TortaNix.tryAccountPicker();
        ShadowActivity.IntentForResult picker = game.getNextStartedActivityForResult();
        game.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.org"));
        Game.await("OnAccountPickerResult(-1, player@example.org)");
        TortaNix.tryAccountPicker();
        game.receiveResult(game.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Game.await("OnAccountPickerResult(0, null)");
    }
}
