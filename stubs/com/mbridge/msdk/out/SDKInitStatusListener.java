// Stand-in for the Mintegral SDK 16's init listener (see com/mbridge/msdk/MBridgeSDK.java).
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String errorMsg);
}
