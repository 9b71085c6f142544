/*
 * Wraps a hybrid scheme. rsaPublicEncrypt and rsaPrivateDecrypt move a short secret under the RSA
 * key pair with the configured transformation. aesEncrypt and aesDecrypt use that same byte array
 * as both AES key and CBC IV, so it must be 16 bytes long. Each call makes a fresh Cipher, and any
 * cipher failure surfaces as IllegalStateException.
 */
package com.velsavan.core.security;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers of ZContentEncryptor: RSA (with the given transformation) carries the 16 random
 * bytes, which are both the AES-128 key and the CBC IV of the content.
 */
class ZCiphers {
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final PublicKey publicKey;
    private final PrivateKey privateKey;
    private final String transformation;

    ZCiphers(PublicKey publicKey, PrivateKey privateKey, String transformation) throws Exception {
        // Construction fails fast when either key or the transformation is missing.
        if (publicKey == null || privateKey == null || transformation == null) {
            throw new IllegalArgumentException("no key for the content ciphers");
        }
        // Called only to check the transformation now, so an unknown name throws here rather than
        // on first use.
        Cipher.getInstance(transformation);
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.transformation = transformation;
    }

    private static byte[] aes(int mode, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            // The key bytes double as the IV; an array that is not 16 bytes long makes init throw,
            // which is wrapped below.
            cipher.init(mode, new SecretKeySpec(iv, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] rsa(int mode, java.security.Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    byte[] aesEncrypt(byte[] iv, byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, iv, data);
    }

    byte[] aesDecrypt(byte[] iv, byte[] data) {
        return aes(Cipher.DECRYPT_MODE, iv, data);
    }

    byte[] rsaPublicEncrypt(byte[] data) {
        return rsa(Cipher.ENCRYPT_MODE, publicKey, data);
    }

    byte[] rsaPrivateDecrypt(byte[] data) {
        return rsa(Cipher.DECRYPT_MODE, privateKey, data);
    }
}
