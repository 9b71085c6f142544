/*
 * Feeds altered versions of AdTestSupport.AD_CONFIG to AdConfigLoader.handleJsonResponse and
 * checks the rejection reason it gives for a wrong tag, a wrong version, no ad type and a reply
 * with an error field.
 */
package com.velsavan.ad.manager.loader;

import com.velsavan.ad.common.AdConstant;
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

    /**
     * Parses the text, asserts the loader rejects it and returns its stated reason for comparison.
     */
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
        assertEquals("tag mismatch", check(valid.replace(AdConstant.AD_CONFIG_TAG, "other-tag")));
        assertEquals("version mismatch", check(valid.replace("\"version\":1", "\"version\":2")));
        assertEquals("no partners or no [adtype] settings",
                check("{\"tag\":\"" + AdConstant.AD_CONFIG_TAG + "\",\"version\":1,\"partners\":[]}"));
        // This config also has no partners, yet the reason is the error's text, so the error field
        // is checked before the partners and ad type rule.
        assertEquals("denied", check("{\"error\":\"denied\",\"tag\":\"" + AdConstant.AD_CONFIG_TAG + "\",\"version\":1,\"partners\":[],\"banner\":{}}"));
    }
}
