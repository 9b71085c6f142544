package com.velsavan.core.security;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Keys and the cipher name of the debug server's encryptor are hidden in encoded arrays; this build
 * decodes none of them, so each yields nothing (ZContentEncryptor then has no ciphers).
 */
public class EncryptUtils {

    /**
     * All three always return null, whatever the array. ZCiphers rejects null keys with
     * IllegalArgumentException.
     */
    public static PublicKey getPublicKey(int[] encoded) {
        return null;
    }

    public static PrivateKey getPrivateKey(int[] encoded) {
        return null;
    }

    public static String verify(int[] encoded) {
        return null;
    }
}
