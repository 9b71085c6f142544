/*
 * Checks the native bridge's device and app queries and its local prefs. It then follows a deep
 * link through a cold start and through a new intent to a running game. It also covers the
 * activity that openUrl starts, and both outcomes of the account picker as they appear in the
 * game's log.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brilano.tortanix.TortaNix;
import com.lorvetor.solitaire.landscape.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Device and app info, local prefs, deep links, opening URLs and the account picker's result. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndLinksTest {
    @Test
    public void theGameReadsDeviceInfoAndKeepsPrefs() throws Exception {
        Game.start(null);
        assertEquals("googleplay", ZNativeUtil.getDeployPlatform());
        // Parses the device info as JSON and only requires a positive coreNumber; the other fields
        // are not checked.
        assertTrue(new JSONObject(ZNativeUtil.getDeviceInfo()).getInt("coreNumber") > 0);
        assertEquals("com.lorvetor.solitaire.landscape", ZNativeUtil.getAppPackageName());
        // the manifest's version
        assertEquals("1", TortaNix.FetchPackageInfo().VersionCode);
        assertEquals("1.0", TortaNix.FetchPackageInfo().VersionName);
        TortaNix.writeToLocalPrefs("best_score", "420");
        assertEquals("420", TortaNix.readFromLocalPrefs("best_score"));
    }

    @Test
    public void aDeepLinkIsKeptAndTheAccountPickerAnswers() {
        // a link with the game's scheme opens the game that is not running
        String scheme = RuntimeEnvironment.getApplication().getString(R.string.scheme);
        // A browsable VIEW intent limited to the app's package, so the package manager resolves it
        // only against this app's own intent filters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://daily/challenge?day=3"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(ZNativeUtil.getAppPackageName());
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // The link is aimed at whichever activity resolved it, then started through Game.launch,
        // so the splash-to-game path carries it.
        ActivityController<SolitaireJS> controller = Game.launch(link.setClassName(opens.activityInfo.packageName, opens.activityInfo.name));
        // The stored link drops the scheme and "://", keeping the host, path and query.
        assertEquals("daily/challenge?day=3", TortaNix.GetDeepLinkURL());
        // a link arriving while the game runs
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://tournament"))).pause().resume();
        // The second link arrives through newIntent followed by pause and resume; after that, the
        // stored link holds only its host.
        assertEquals("tournament", TortaNix.GetDeepLinkURL());

        TortaNix.openUrl("https://example.org/help");
        ShadowActivity game = shadowOf(controller.get());
        assertEquals("https://example.org/help", game.getNextStartedActivity().getDataString());

        TortaNix.tryAccountPicker();
        ShadowActivity.IntentForResult picker = game.getNextStartedActivityForResult();
        // A RESULT_OK answer, which is -1, carries the chosen account name, and the game receives
        // it after the result code.
        game.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.org"));
        Game.await("OnAccountPickerResult(-1, player@example.org)");
        TortaNix.tryAccountPicker();
        // A cancel with no data intent reaches the game as result 0 with the literal text null in
        // place of a name.
        game.receiveResult(game.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Game.await("OnAccountPickerResult(0, null)");
    }
}
