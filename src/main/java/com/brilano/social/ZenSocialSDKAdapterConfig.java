package com.brilano.social;

/**
 * Base of the settings each social adapter takes in init.
 */
public class ZenSocialSDKAdapterConfig
{
}
