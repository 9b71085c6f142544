package com.velsavan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.modules.SDKModule;
import com.velsavan.core.modules.SDKModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
        server.enqueue(new MockResponse().setBody(
                "{\"enable\":true,\"privacy_url\":\"https://p.example/policy\",\"version\":2,\"country\":\"US\",\"region\":\"CA\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        ZenUserConsent.privacyApiUrl = server.url("/get_privacy").toString();
        BlockingQueue<String> locations = new LinkedBlockingQueue<>();
        ZenApp.INSTANCE.setAppInfoListener(locations::add);
        List<SDKModule> completed = new ArrayList<>();
        try {
            ZenApp.INSTANCE.init(app, false, completed::addAll);

            SDKModuleManager manager = ZenApp.INSTANCE.getModuleManager();
            for (Class<? extends SDKModule> found : manager.findAllExistingModules()) {
                assertNotNull(manager.getSDKModule(found));
            }
            assertEquals(manager.getSortedRegisteredModules(), completed);
            for (int i = 0; i < completed.size(); i++) {
                for (SDKModule dependency : completed.get(i).getDependencyModules()) {
                    assertTrue(completed.indexOf(dependency) < i);
                }
            }

            JsonObject location = JsonParser.parseString(locations.poll(10, TimeUnit.SECONDS)).getAsJsonObject();
            assertEquals("US-CA", location.get("countryRegion").getAsString());
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            assertEquals(app.getPackageName(), body.get("packageName").getAsString());

            // a failed check hands on "-1"
            ZenApp.INSTANCE.getUserConsent().checkPrivacyStatus();
            assertEquals("-1", locations.poll(10, TimeUnit.SECONDS));
        } finally {
            ZenUserConsent.privacyApiUrl = null;
            ZenApp.INSTANCE.setAppInfoListener(null);
            server.shutdown();
        }
    }
}
