/*
 * Checks that text encrypted with a freshly generated 2048-bit RSA key pair decrypts back
 * unchanged, and that decryption returns null once the stored checksum no longer matches. The
 * encryptor's output is parsed as a JSON object so the test can edit its "crc" field in place.
 */
package com.velsavan.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZContentEncryptorTest {

    @Test
    public void encryptedContentDecryptsBackAndACrcMismatchIsRejected() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        ZContentEncryptor encryptor = new ZContentEncryptor(keys.getPublic(), keys.getPrivate(), "RSA/ECB/PKCS1Padding");
        String content = "{\"data\":{\"appId\":\"com.example\"}}";

        JsonObject encrypted = JsonParser.parseString(encryptor.encryptContent(content)).getAsJsonObject();
        assertEquals(content, encryptor.decryptJsonObject(encrypted));

        // Only the "crc" value is raised by one and the encrypted payload is left as it was, so
        // the two no longer agree.
        encrypted.addProperty("crc", encrypted.get("crc").getAsLong() + 1);
        assertNull(encryptor.decryptJsonObject(encrypted));
    }
}
