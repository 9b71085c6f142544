package com.velsavan.core.security;

/**
 * The app-wide content encryptor for requests. No request key is known in this build, so there is
 * none, and requests go out as plain JSON.
 */
public class EncryptManager {
    private static final EncryptManager instance = new EncryptManager();

    public static EncryptManager getInstance() {
        return instance;
    }

    /**
     * This always returns null, so every caller has to accept a null encryptor.
     */
    public ZContentEncryptor getContentEncryptor() {
        return null;
    }
}
