package com.velsavan.core.security;

/**
 * The encoded cipher name (a placeholder: not decoded in this build).
 */
public class Instituation {
    public static final int[] I = {0};
}
