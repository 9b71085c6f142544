package com.brilano.social.facebook;

import com.brilano.social.ZenSocialSDKAdapterConfig;

/**
 * Settings of the Facebook adapter; the app id and client token come from the manifest.
 */
public class ZenSocialSDKAdapterConfigFacebook extends ZenSocialSDKAdapterConfig
{
}
