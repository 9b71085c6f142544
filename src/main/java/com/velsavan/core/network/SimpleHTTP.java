package com.velsavan.core.network;

import com.velsavan.core.security.ZContentEncryptor;

import java.io.IOException;
import java.util.Map;

/**
 * Older static form of ZenHTTP's synchronous JSON POST.
 */
public class SimpleHTTP {

    /** The reply's body, or null on failure. */
    public static String postJsonToUrl(Map<String, String> headerProps, String json, String url, ZContentEncryptor encryptor) {
        // Failures are swallowed here: null comes back instead of an exception.
        return ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(headerProps, json, url, encryptor, null);
    }

    /**
     * Unlike the overload above, a null body becomes an IOException, so this never returns null.
     */
    public static String postJsonToUrl(String json, String url) throws IOException {
        String body = ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, json, url);
        if (body == null) {
            throw new IOException("no response from " + url);
        }
        return body;
    }
}
