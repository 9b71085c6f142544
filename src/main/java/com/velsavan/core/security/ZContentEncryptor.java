/*
 * Wraps string content in a JSON envelope and unwraps it again, using ZCiphers for an AES step and
 * an RSA step. encryptContent makes 16 random bytes, passes them with the content to aesEncrypt,
 * RSA-encrypts those same bytes with the public key, and stores both Base64 results plus a CRC32
 * taken over them. decryptJsonObject reverses this with the private key after checking that CRC.
 * Both methods depend on the ciphers built once in the constructor.
 */
package com.velsavan.core.security;

import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;
import com.velsavan.core.LogTool;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.zip.CRC32;

/**
 * Use this class to encrypt or decrypt content using RSA + AES.
 * The input should be string format.
 */
public class ZContentEncryptor {
    private static final String TAG = "tortanixEncryptor ->";
    /**
     * Null when ZCiphers construction threw; each method then returns "{}" without doing any work.
     */
    private final ZCiphers ciphers;
    public ZCiphers getCiphers() {
        return ciphers;
    }
    private final SecureRandom random = new SecureRandom();

    public ZContentEncryptor(PublicKey publicKey, PrivateKey privateKey, String transformation) {
        ZCiphers validCiphers = null;
        try {
            validCiphers = new ZCiphers(publicKey, privateKey, transformation);
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        }

        ciphers = validCiphers;
    }

    public String encryptContent(String content) {
        if (ciphers == null) {
            LogTool.e(TAG, "encryptContent, return empty, invalid encryptor");
            return "{}";
        }
        JsonObject jBody = new JsonObject();

        // These 16 random bytes go to both cipher calls, and only their RSA-encrypted form leaves
        // in the "key" field.
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        byte[] encryptedData = ciphers.aesEncrypt(iv, content.getBytes());
        byte[] encryptedKey = ciphers.rsaPublicEncrypt(iv);

        // The checksum covers the encrypted bytes before Base64, data first and key second;
        // decryptJsonObject recomputes it in the same order, so the two must stay matched.
        CRC32 crc32 = new CRC32();
        crc32.update(encryptedData);
        crc32.update(encryptedKey);
        long crc_val = crc32.getValue();

        jBody.addProperty("content", Base64.encodeToString(encryptedData, Base64.NO_WRAP));
        jBody.addProperty("key", Base64.encodeToString(encryptedKey, Base64.NO_WRAP));
        jBody.addProperty("crc", crc_val);

        return jBody.toString();
    }

    public String decryptJsonObject(JsonObject jBody) {
        if (ciphers == null) {
            LogTool.e(TAG, "decryptJsonObject, return empty, invalid encryptor");
            return "{}";
        }
        try {
            if (jBody.has("content") && jBody.has("crc") && jBody.has("key")) {
                String sContent = jBody.get("content").getAsString();
                String sKey = jBody.get("key").getAsString();

                byte[] encodedData = Base64.decode(sContent, Base64.DEFAULT);
                byte[] encodedKey = Base64.decode(sKey, Base64.DEFAULT);

                CRC32 crc32 = new CRC32();
                crc32.update(encodedData);
                crc32.update(encodedKey);
                long crc = crc32.getValue();
                // A mismatch or a missing field returns null, while any thrown exception returns
                // "{}", so callers see two different failure values.
                long currentCrc = jBody.get("crc").getAsLong();
                if (crc != currentCrc) {
                    Log.i(TAG, "CRC check failed!");
                    return null;
                }

                byte[] iv = ciphers.rsaPrivateDecrypt(encodedKey);
                byte[] data = ciphers.aesDecrypt(iv, encodedData);

                return new String(data, "UTF-8");
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            LogTool.e(TAG, "Failed to decrypt json object:" + jBody.toString());
            return "{}";
        }
    }
}
