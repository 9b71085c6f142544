/*
 * Tests the ZenApp singleton in two ways. The first runs init against a mock privacy server and
 * checks that every found module is registered and that the completion callback gets the modules
 * in the manager's sorted, dependency-first order. It also checks that the privacy result reaches
 * the app-info listener, both on success and on a server error. The second points every server URL
 * at one mock server, loads the SDK config and checks that the core section's gzip flag turns
 * request compression on and off. Both tests change global state on ZenApp and ZenUserConsent and
 * restore it in finally blocks.
 */
package com.velsavan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.config.ServerInfo;
import com.velsavan.core.modules.SDKModule;
import com.velsavan.core.modules.SDKModuleManager;
import com.velsavan.core.network.ZenHTTP;

import net.brilano.TestGameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenAppTest {

    @Test
    public void initStartsTheModulesInOrderAndHandsOnTheLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        // The first reply answers the privacy check made during init, and the queued 500 answers
        // the explicit checkPrivacyStatus call further down.
        server.enqueue(new MockResponse().setBody(
                "{\"enable\":true,\"privacy_url\":\"https://p.example/policy\",\"version\":2,\"country\":\"US\",\"region\":\"CA\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        // The static URL override has to be set before init so that the check made during init
        // reaches the mock server.
        ZenUserConsent.privacyApiUrl = server.url("/get_privacy").toString();
        BlockingQueue<String> locations = new LinkedBlockingQueue<>();
        // The listener may be called on another thread; the blocking queue lets the test wait for
        // each value with a timeout.
        ZenApp.INSTANCE.setAppInfoListener(locations::add);
        List<SDKModule> completed = new ArrayList<>();
        try {
            ZenApp.INSTANCE.init(app, false, completed::addAll);

            SDKModuleManager manager = ZenApp.INSTANCE.getModuleManager();
            for (Class<? extends SDKModule> found : manager.findAllExistingModules()) {
                assertNotNull(manager.getSDKModule(found));
            }
            // Equality with the sorted list shows that init finished the modules in exactly that
            // order; the loop below checks that each dependency comes earlier in the list than the
            // module that needs it.
            assertEquals(manager.getSortedRegisteredModules(), completed);
            for (int i = 0; i < completed.size(); i++) {
                for (SDKModule dependency : completed.get(i).getDependencyModules()) {
                    assertTrue(completed.indexOf(dependency) < i);
                }
            }

            // The served country "US" and region "CA" must come back joined as "US-CA" in
            // countryRegion.
            JsonObject location = JsonParser.parseString(locations.poll(10, TimeUnit.SECONDS)).getAsJsonObject();
            assertEquals("US-CA", location.get("countryRegion").getAsString());
            // The request recorded during init must name the app by its package name.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            assertEquals(app.getPackageName(), body.get("packageName").getAsString());

            // a failed check hands on "-1"
            ZenApp.INSTANCE.getUserConsent().checkPrivacyStatus();
            assertEquals("-1", locations.poll(10, TimeUnit.SECONDS));
        } finally {
            // Resetting the static URL and the listener keeps them from affecting later tests in
            // the same process.
            ZenUserConsent.privacyApiUrl = null;
            ZenApp.INSTANCE.setAppInfoListener(null);
            server.shutdown();
        }
    }

    /**
     * Polls the condition every 50 ms up to 200 times, about 10 seconds, then asserts it once more
     * so that a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    @Config(application = TestGameApplication.class)
    public void theServedConfigsCoreSectionGzipsLongBodiesInTheBootedGame() throws Exception {
        // the game's application has booted the SDK (its config request went to the placeholder host)
        Application app = RuntimeEnvironment.getApplication();
        // every SDK server is this one: the booted game's own requests may come too
        AtomicReference<String> config = new AtomicReference<>("{\"core\":{\"isGZipEnabled\":true,\"logConfig\":{\"isUploadEnabled\":false}}}");
        BlockingQueue<RecordedRequest> posts = new LinkedBlockingQueue<>();
        MockWebServer server = new MockWebServer();
        // Answers every path. The config path returns whatever the AtomicReference holds at that
        // moment, so swapping it changes what the next load sees. Requests to /post are queued for
        // the test, and anything else, such as the booted game's own calls, gets an empty object.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/post")) {
                    posts.add(request);
                }
                return new MockResponse().setBody(request.getPath().equals("/api3/sdk_config") ? config.get() : "{}");
            }
        });
        server.start();
        ServerInfo booted = ZenApp.INSTANCE.getServerInfo();
        // Drops the trailing slash so that url + "/post" has a single slash; the same base fills
        // all four ServerInfo slots.
        String url = server.url("").toString().replaceAll("/$", "");
        ZenApp.INSTANCE.setServerInfo(new ServerInfo(url, url, url, url));
        // 1100 x's make the body long enough that, as in the loader test, only the gzip setting
        // decides whether it is compressed.
        String json = "{\"text\":\"" + "x".repeat(1100) + "\"}";
        try {
            ZenApp.INSTANCE.loadSdkConfig(app);
            // The test waits until the core setting appears rather than assuming loadSdkConfig has
            // applied it by the time it returns.
            await(() -> ZenApp.INSTANCE.getCoreSetting() != null);
            ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, json, url + "/post");
            RecordedRequest gzipped = posts.poll(10, TimeUnit.SECONDS);
            assertEquals("gzip", gzipped.getHeader("Content-Encoding"));
            assertEquals(json, new String(new GZIPInputStream(gzipped.getBody().inputStream()).readAllBytes(), StandardCharsets.UTF_8));

            // a config without the core section leaves requests plain
            config.set("{\"tracking\":{}}");
            ZenApp.INSTANCE.loadSdkConfig(app);
            // Waiting for null shows that the new config cleared the setting instead of keeping
            // the previous one.
            await(() -> ZenApp.INSTANCE.getCoreSetting() == null);
            ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, json, url + "/post");
            RecordedRequest plain = posts.poll(10, TimeUnit.SECONDS);
            assertNull(plain.getHeader("Content-Encoding"));
            assertEquals(json, plain.getBody().readUtf8());
        } finally {
            // Restores the booted server info and clears the core setting so that gzip does not
            // carry over into other tests.
            ZenApp.INSTANCE.setServerInfo(booted);
            ZenApp.INSTANCE.setCoreSetting(null);
            server.shutdown();
        }
    }
}
