/*
 * Tests SdkConfigLoader against a MockWebServer. The load helper posts the params and turns the
 * asynchronous callback into an array of success, json and reason, and body decodes a recorded
 * request whether or not it was gzipped. The cases cover the headers and body fields built by
 * ParamBuilder, three kinds of rejected reply, and gzip, which is used only when the core setting
 * enables it and the body is long. The core setting is global on ZenApp, so tearDown clears it and
 * then stops the server.
 */
package com.velsavan.core.config.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.ZenApp;
import com.velsavan.core.config.CoreConfig;
import com.velsavan.core.config.LogConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigLoaderTest {
    /**
     * The smallest reply treated as valid: a core section plus an ad section with both partners
     * and banner settings. The bad-ad case drops the banner and is rejected.
     */
    private static final String VALID = "{\"core\":{},\"ad\":{\"partners\":[],\"banner\":{}}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        ZenApp.INSTANCE.setCoreSetting(null);
        server.shutdown();
    }

    /**
     * Each call builds a new loader for the mock server's config URL. The callback may arrive on
     * another thread, so the result passes through a queue, and poll waits up to 10 seconds,
     * returning null on timeout.
     */
    private Object[] load(JsonObject params) throws InterruptedException {
        BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        new SdkConfigLoader(server.url("/api3/sdk_config").toString()).loadConfig(params,
                (success, json, reason) -> results.add(new Object[]{success, json, reason}));
        return results.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Picks the decoding from the Content-Encoding header, so the field checks work for both plain
     * and compressed bodies.
     */
    private JsonObject body(RecordedRequest request) throws Exception {
        if ("gzip".equals(request.getHeader("Content-Encoding"))) {
            return JsonParser.parseReader(new InputStreamReader(
                    new GZIPInputStream(request.getBody().inputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    @Test
    public void postsTheBodyAndHandsBackTheConfig() throws Exception {
        server.enqueue(new MockResponse().setBody(VALID));
        Object[] result = load(new SdkConfigLoader.ParamBuilder(app).setChannel("gp").setUserId("u1").build());

        assertEquals(true, result[0]);
        assertTrue(((JsonObject) result[1]).has("core"));
        RecordedRequest request = server.takeRequest();
        // no request key in this build: plain JSON
        assertNull(request.getHeader("z-content-encrypted"));
        // The z-sdk header carries the SDK version.
        assertEquals(ZenApp.sdkVersion, request.getHeader("z-sdk"));
        JsonObject body = body(request);
        // ParamBuilder puts appId and channel under data, and userId and platform at the top
        // level.
        assertEquals(app.getPackageName(), body.getAsJsonObject("data").get("appId").getAsString());
        assertEquals("gp", body.getAsJsonObject("data").get("channel").getAsString());
        assertEquals("u1", body.get("userId").getAsString());
        assertEquals("android", body.get("platform").getAsString());
    }

    @Test
    public void rejectsAnErrorReplyABadAdSectionAndNoJson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error\":\"unknown app\"}"));
        server.enqueue(new MockResponse().setBody("{\"ad\":{\"partners\":[]}}"));
        server.enqueue(new MockResponse().setBody("not json"));
        JsonObject params = new SdkConfigLoader.ParamBuilder(app).build();

        // The three queued replies are used in order, one for each load; the error field comes
        // back as the failure reason.
        Object[] error = load(params);
        assertEquals(false, error[0]);
        assertEquals("unknown app", error[2]);
        Object[] badAd = load(params);
        assertEquals(false, badAd[0]);
        // An ad section with partners but no banner settings fails with this fixed reason.
        assertEquals("no partners or no [adtype] settings", badAd[2]);
        Object[] noJson = load(params);
        assertEquals(false, noJson[0]);
        // A reply that is not JSON fails and hands back no JSON object.
        assertNull(noJson[1]);
    }

    @Test
    public void gzipsOnlyBodiesOverTheLimitWhenTheSettingAsks() throws Exception {
        // Turns gzip on in the global core setting, which tearDown clears again.
        ZenApp.INSTANCE.setCoreSetting(new CoreConfig(true, new LogConfig(false)));
        server.enqueue(new MockResponse().setBody(VALID));
        server.enqueue(new MockResponse().setBody(VALID));
        // An 1100-character user id pushes the body over the gzip limit, while "u1" below keeps it
        // under.
        String longId = "u".repeat(1100);

        assertEquals(true, load(new SdkConfigLoader.ParamBuilder(app).setUserId(longId).build())[0]);
        RecordedRequest gzipped = server.takeRequest();
        assertEquals("gzip", gzipped.getHeader("Content-Encoding"));
        assertEquals(longId, body(gzipped).get("userId").getAsString());

        assertEquals(true, load(new SdkConfigLoader.ParamBuilder(app).setUserId("u1").build())[0]);
        RecordedRequest plain = server.takeRequest();
        assertNull(plain.getHeader("Content-Encoding"));
        // Even the uncompressed request announces through z-accept-encoding that it accepts gzip.
        assertEquals("gzip", plain.getHeader("z-accept-encoding"));
        assertEquals("u1", body(plain).get("userId").getAsString());
    }
}
