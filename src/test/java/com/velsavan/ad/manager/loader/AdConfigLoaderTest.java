package com.velsavan.ad.manager.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.ad.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigLoaderTest {

    private static String check(String config) {
        JsonObject json = JsonParser.parseString(config).getAsJsonObject();
        AdConfigLoader.CheckResult result = new AdConfigLoader("unused").handleJsonResponse(json);
        assertFalse(result.isValid);
        return result.reason;
    }

    @Test
    public void configIsRejectedForAWrongTagVersionOrNoAdType() throws Exception {
        AdTestSupport.boot();
        String valid = AdTestSupport.AD_CONFIG;
        assertEquals("tag mismatch", check(valid.replace("zenjoy-ads-3.0", "zenjoy-ads-2.0")));
        assertEquals("version mismatch", check(valid.replace("\"version\":1", "\"version\":2")));
        assertEquals("no partners or no [adtype] settings",
                check("{\"tag\":\"zenjoy-ads-3.0\",\"version\":1,\"partners\":[]}"));
        assertEquals("denied", check("{\"error\":\"denied\",\"tag\":\"zenjoy-ads-3.0\",\"version\":1,\"partners\":[],\"banner\":{}}"));
    }
}
