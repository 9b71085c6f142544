package com.velsavan.ad.message;

/**
 * Posted when the ad state shown by the debug screens changed.
 */
public class RefreshDebugViewMessage {
}
