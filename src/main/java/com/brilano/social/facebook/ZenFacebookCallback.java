/*
 * Hands Facebook login, Graph request and share outcomes back to native code. Each public method
 * logs the result and wraps the matching native call in a runnable posted through the social
 * manager's runOnGLThread. It passes the pointer last set with ZenSocialSDKFacebook.setNativePtr,
 * so native code receives results on the GL thread rather than the Android thread that produced
 * them. If no game listener is set, the result is dropped.
 */
package com.brilano.social.facebook;

import android.util.Log;

import com.brilano.social.ZenSocialManager;

public class ZenFacebookCallback
{
    /**
     * Share and graph codes both use the values 0 to 3, while the login action codes form a
     * separate set in which logout success is 3.
     */
    public static final int SHARE_RESULT_SUCCESS = 0;
    public static final int SHARE_RESULT_FAIL = 1;
    public static final int SHARE_RESULT_CANCEL = 2;
    public static final int SHARE_RESULT_TIMEOUT = 3;
    public static final int GRAPH_RESULT_SUCCESS = 0;
    public static final int GRAPH_RESULT_FAIL = 1;
    public static final int GRAPH_RESULT_CANCEL = 2;
    public static final int GRAPH_RESULT_TIMEOUT = 3;
    public static final int ACTION_RET_LOGIN_SUCCEED = 0;
    public static final int ACTION_RET_LOGIN_FAILED = 1;
    public static final int ACTION_RET_LOGIN_CANCELED = 2;
    public static final int ACTION_RET_LOGOUT_SUCCEED = 3;
    private static String TAG = "ZenFacebookCallback";

    public static void onActionResult(final int retCode, final String msg)
    {
        // msg may carry the access token, so it is not logged
        Log.d(TAG,"onActionResult: retCode: "+retCode);
        ZenSocialManager.getInstance().runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnActionResult(ZenSocialSDKFacebook.getNativePtr(), retCode, msg);
            }
        });
    }

    /**
     * cbId is the callback id the Graph request was started with, passed through unchanged so
     * native code can match the response to its request.
     */
    public static void onGraphResult(final int retCode, final String msg,final int cbId)
    {
        Log.d(TAG,"onGraphResult: retCode: "+retCode+",msg:"+msg+",cbId:"+cbId);
        ZenSocialManager.getInstance().runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnGraphResult(ZenSocialSDKFacebook.getNativePtr(), retCode, msg,cbId);
            }
        });
    }

    public static void onShareResult(final int retCode, final String msg)
    {
        Log.d(TAG,"onShareResult: retCode: "+retCode+",msg:"+msg);
        ZenSocialManager.getInstance().runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnShareResult(ZenSocialSDKFacebook.getNativePtr(), retCode, msg);
            }
        });
    }

    private static native void nativeOnActionResult(long nativePtr, int code, String msg);

    private static native void nativeOnGraphResult(long nativePtr, int code, String msg,int cbId);

    private static native void nativeOnShareResult(long nativePtr, int code, String msg);
}
