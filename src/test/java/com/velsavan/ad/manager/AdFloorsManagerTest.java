/*
 * Checks ad floors against AdTestSupport's local server: after boot() the floors manager loads the
 * FLOORS reply and maps interstitial instances to their floor by unit id, and a floors reply that
 * is not JSON makes the loader return null. interstitial() builds zendebug instances through the
 * partner manager for the lookups.
 */
package com.velsavan.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.AdTestSupport;
import com.velsavan.ad.manager.loader.AdFloorsLoader;
import com.velsavan.ad.manager.loader.floors.AdFloors;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.core.ZenApp;
import com.velsavan.core.config.ServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdFloorsManagerTest {

    /**
     * Only id and partner are set, with null passed for the other two arguments; that is enough
     * for a floor lookup by unit.
     */
    private static AdInstance interstitial(String id) {
        Adunit adunit = new Adunit();
        adunit.id = id;
        adunit.partner = "zendebug";
        return AdManager.getInstance().getPartnerManager().createInterstitial(adunit, null, null);
    }

    @Test
    public void loadFloorsGivesEachNetworkUnitItsFloor() throws Exception {
        AdFloorsManager floorsManager = AdTestSupport.boot().getPartnerManager().getFloorsManager();
        // Completed by loadFloors' callback; get() with a 10 s limit fails the test with a
        // TimeoutException if the callback never comes.
        CompletableFuture<AdFloors> loaded = new CompletableFuture<>();
        floorsManager.loadFloors(loaded::complete);
        loaded.get(10, TimeUnit.SECONDS);

        // FLOORS lists inter_1 on zendebug at 1.25, and a delta of 0 requires that exact value.
        assertEquals(1.25, floorsManager.getUnitForAdInstance(interstitial("inter_1")).ecpm, 0);
        // inter_2 has no entry in FLOORS, so no unit is found for it.
        assertNull(floorsManager.getUnitForAdInstance(interstitial("inter_2")));
    }

    @Test
    public void floorsReplyThatIsNotJsonIsAFailedLoad() throws Exception {
        AdTestSupport.boot();
        // A separate server that answers every path with an HTML page.
        MockWebServer errorPage = new MockWebServer();
        errorPage.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("<html><body>Bad Gateway</body></html>");
            }
        });
        errorPage.start();
        // Kept and restored in finally because boot() only repoints the server info when it
        // restarts the SDK, so later tests in this JVM would otherwise talk to a shut-down server.
        ServerInfo serverInfo = ZenApp.INSTANCE.getServerInfo();
        AdTestSupport.pointServerInfoAt(errorPage);
        try {
            assertNull(new AdFloorsLoader(RuntimeEnvironment.getApplication()).loadAdFloors(true));
        } finally {
            ZenApp.INSTANCE.setServerInfo(serverInfo);
            errorPage.shutdown();
        }
    }
}
