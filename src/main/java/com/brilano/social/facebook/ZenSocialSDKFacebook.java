/*
 * Bridges native game code to the Facebook Android SDK: login and logout, token and permission
 * queries, arbitrary Graph API calls, and share, message and game-request dialogs. All state is
 * static, and init must run first because it stores the activity and builds the CallbackManager
 * and the three dialogs the other methods use. Calls that show UI are posted to the activity's UI
 * thread after their JSON string parameters are parsed. Dialog and login outcomes flow from the
 * CallbackManager, fed by onActivityResult, into ZenFacebookCallback, which posts them to native
 * code on the GL thread.
 */
package com.brilano.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.ZenSocialSDKAdapterConfig;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenSocialSDKFacebook implements ZenSocialSDKAdapter
{
    private static String TAG = "ZenSocialSDKFacebook";
    /**
     * Cached login flag, set by login success and by isLoggedIn when a current token exists, and
     * cleared by logout and by login cancel or error.
     */
    private static boolean isLoggedIn = false;
    private static MessageDialog messageDialog;
    private static GameRequestDialog requestDialog;
    private static ShareDialog shareDialog;
    /**
     * The activity from init; every UI-thread post and system service lookup goes through it, so
     * methods using it need init to have run.
     */
    private static Activity mContext;
    private static boolean bDebug = true;
    private static CallbackManager callbackManager;
    /**
     * Permissions that send a login through the publish-permission flow in login(String).
     */
    private static final List<String> allPublishPermissions = Arrays.asList(new String[]{"publish_actions", "ads_management", "create_event", "rsvp_event", "manage_friendlists", "manage_notifications", "manage_pages"});

    /**
     * Empty until a login succeeds, and logout does not clear it.
     */
    private static String userIdStr = "";
    /**
     * Native handle passed with each native callback in ZenFacebookCallback; it stays zero until
     * native code sets it.
     */
    private static long nativePtr = 0;

    public static void setNativePtr(long nptr)
    {
        nativePtr = nptr;
    }

    public static long getNativePtr()
    {
        return nativePtr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {

    }

    /**
     * Routes activity results to the CallbackManager, which dispatches them to the login and
     * dialog callbacks registered in init, so without this call those callbacks never fire;
     * callbackManager is only set by init.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
    }

    @Override
    public void init(ZenSocialSDKAdapterConfig conf, Activity activity)
    {
        mContext = activity;

        Log.d(TAG, "FacebookSdk sdkInitialize");
        // One CallbackManager is shared by all dialogs and the login manager, so a single
        // onActivityResult call reaches whichever flow is pending.
        callbackManager = CallbackManager.Factory.create();
        // The same share callback serves the share and message dialogs; success sends a fixed
        // didComplete JSON and ignores the Sharer result.
        final FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_SUCCESS, "{\"didComplete\":true}");
            }

            // A cancel is reported with the SHARE_RESULT_FAIL code and a User canceled message,
            // not with SHARE_RESULT_CANCEL.
            @Override
            public void onCancel() {
                ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_FAIL, "{ \"error_message\" : \"User canceled\"}");
            }

            @Override
            public void onError(FacebookException error) {
                // quote escapes the SDK message so the payload stays valid JSON.
                ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_FAIL, "{ \"error_message\" : " + JSONObject.quote(error.getMessage()) + "}");
            }
        };
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(callbackManager, shareCallback);
        requestDialog = new GameRequestDialog(activity);
        // Game request outcomes are forwarded to the share callback, so native code receives them
        // as share results; the request result is discarded, which is why null is passed.
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                shareCallback.onSuccess(null);
            }

            @Override
            public void onCancel() {
                shareCallback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                shareCallback.onError(error);
            }
        });

        // Login results reach native code as action results, and success sends a JSON with the
        // granted permissions and the token.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        isLoggedIn = true;
                        Log.d(TAG, "login onSuccess");
                        // The token holds the user id, so getUserID has it when native code
                        // receives this.
                        userIdStr = loginResult.getAccessToken().getUserId();
                        ZenFacebookCallback.onActionResult(ZenFacebookCallback.ACTION_RET_LOGIN_SUCCEED, getAccesstokenMessage(loginResult.getAccessToken()));
                        // This /me request runs asynchronously after the success result has been
                        // posted, so it may change userIdStr after native code has already read
                        // the token's id.
                        GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            // The id is only set when present; otherwise the
                                            // token's id stays.
                                            if (object != null && object.has("id")) {
                                                userIdStr = object.getString("id");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "login canceled");
                        isLoggedIn = false;
                        ZenFacebookCallback.onActionResult(ZenFacebookCallback.ACTION_RET_LOGIN_CANCELED, "{\"error_message\":\"User canceled\"}");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        isLoggedIn = false;
                        // The exception here is non-null, so getErrorMessage uses its message and
                        // the fallback text is not used.
                        ZenFacebookCallback.onActionResult(ZenFacebookCallback.ACTION_RET_LOGIN_FAILED,
                                ZenSocialSDKFacebook.getErrorMessage(exception, "login failed"));
                    }
                }
        );
    }

    protected static void LogE(String msg, Exception e)
    {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    /**
     * Logs only while bDebug is true; it starts true and is changed only by setDebugMode.
     */
    protected static void LogD(String msg)
    {
        if (bDebug)
        {
            Log.d(TAG, msg);
        }
    }

    public static String getUserID()
    {
        return userIdStr;
    }

    /**
     * Asks only for the public_profile read permission; the result comes back through the login
     * callback registered in init.
     */
    public static void login()
    {
        mContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LoginManager.getInstance().logInWithReadPermissions(mContext,
                        Arrays.asList("public_profile"));
            }

        });
    }

    public static void login(final String permissions)
    {
        mContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Permissions are split on commas without trimming, so "public_profile, email"
                // yields the entry " email", which matches nothing in the publish list.
                String[] ps = permissions.split(",");
                // If any one entry is a publish permission, the whole list goes to the publish
                // flow: "public_profile,publish_actions" logs in for publishing with both entries,
                // while "public_profile,email" uses the read flow.
                for (int i = 0; i < ps.length; i++)
                {
                    if (allPublishPermissions.contains(ps[i]))
                    {
                        LoginManager.getInstance().logInWithPublishPermissions(mContext, Arrays.asList(ps));
                        return;
                    }
                }
                LoginManager.getInstance().logInWithReadPermissions(mContext, Arrays.asList(ps));
            }

        });
    }

    /**
     * Runs on the calling thread, sends no callback to native code and leaves userIdStr unchanged.
     */
    public static void logout()
    {
        LoginManager.getInstance().logOut();
        isLoggedIn = false;
    }

    /**
     * Gives the same answer as isLoggedIn.
     */
    public static boolean isLogined()
    {
        return isLoggedIn();
    }

    /**
     * A current token forces the flag true, but a missing token does not clear it; the flag
     * returns to false only through logout or a canceled or failed login.
     */
    public static boolean isLoggedIn()
    {
        if(AccessToken.getCurrentAccessToken() != null)
        {
            isLoggedIn = true;
        }
        return isLoggedIn;
    }

    /**
     * True exactly when the SDK holds a current access token; it does not check whether that token
     * is still active.
     */
    public static boolean canAutoLogin()
    {
        if(AccessToken.getCurrentAccessToken() == null)
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    public static void setDebugMode(boolean debugMode)
    {
        bDebug = debugMode;
    }

    /**
     * Ignores its argument, and getSDKVersion always returns the same fixed string.
     */
    public static void setSDKVersion(String version)
    {
    }

    public static String getSDKVersion()
    {
        return "4.8.2";
    }

    /**
     * Returns an empty string when there is no current token; otherwise it logs the data access
     * expiry, token expiry and last refresh times before returning the token string.
     */
    public static String getAccessToken()
    {
        if(AccessToken.getCurrentAccessToken() != null)
        {
            Log.d(TAG,"facebook DataAccessExpirationTime:"+AccessToken.getCurrentAccessToken().getDataAccessExpirationTime().toString());
            Log.d(TAG,"facebook ExpirationTime:"+AccessToken.getCurrentAccessToken().getExpires().toString());
            Log.d(TAG,"facebook last refresh time:"+AccessToken.getCurrentAccessToken().getLastRefresh().toString());
            return AccessToken.getCurrentAccessToken().getToken();
        }
        else {
            return "";
        }
    }

    /**
     * Does nothing without a current token; the refresh runs asynchronously and its outcome is not
     * sent to native code.
     */
    public static void refreshCurrentAccessToken()
    {
        if(AccessToken.getCurrentAccessToken() != null)
        {
            AccessToken.refreshCurrentAccessTokenAsync();
        }

    }

    public static boolean isCurrentAccessTokenActive()
    {
        return AccessToken.isCurrentAccessTokenActive();
    }

    /**
     * Inverts the SDK's data access check, so true means data access is no longer active.
     */
    public static boolean isDataAccessExpired()
    {
        return !AccessToken.isDataAccessActive();
    }

    public static void reauthorizeDataAccess()
    {
        mContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LoginManager.getInstance().reauthorizeDataAccess(mContext);

            }
        });
    }

    /**
     * Always returns an empty string.
     */
    public static String getLimitLoginTime()
    {
        return "";
    }
    /**
     * Always returns a JSON object of the form {"permissions":[...]}, with an empty array when no
     * current token exists, giving {"permissions":[]}.
     */
    public static String getPermissionList()
    {
        JSONObject json = new JSONObject();
        JSONArray permisstions = new JSONArray();

        if(AccessToken.getCurrentAccessToken() != null)
        {
            for(String permisstion:AccessToken.getCurrentAccessToken().getPermissions())
            {
                permisstions.put(permisstion);
            }
            try {
                json.put("permissions",permisstions);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached when there is no token or the first put failed; repeating the put keeps the
        // permissions key in the result.
        try {
            json.put("permissions",permisstions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * params is JSON in which Param1 is the Graph path, Param2 an HttpMethod ordinal, Param3 a
     * JSON object string of request parameters and Param4 the native callback id. Malformed params
     * JSON is caught here, so nothing is posted and no result reaches native code.
     */
    public static void api(String params)
    {
        Log.d(TAG,"api:"+params);
        try
        {
            final JSONObject info = new JSONObject(params);
            mContext.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        String apiPath = info.getString("Param1");
                        int httpMethodIndex = info.getInt("Param2");
                        // Param2 indexes HttpMethod.values() by declaration order; an index
                        // outside that range throws ArrayIndexOutOfBoundsException, which the
                        // JSONException handlers here do not catch.
                        HttpMethod httpmethod = HttpMethod.values()[httpMethodIndex];
                        String apiPrama = info.getString("Param3");
                        Bundle pramas = new Bundle();
                        // A failure here is only logged, and the request still goes out with the
                        // keys copied before the failure, or with none if Param3 did not parse.
                        try
                        {
                            JSONObject jsonObject = new JSONObject(apiPrama);
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext())
                            {
                                // Each value is read with getString and stored as a Bundle string,
                                // so the Graph request receives every parameter as a string.
                                String key = iterator.next().toString();
                                String value = jsonObject.getString(key);
                                pramas.putString(key, value);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // A missing Param4 throws, aborting the call before any request is sent
                        // and with no callback to native code.
                        final int nativeCallback = info.getInt("Param4");

                        new GraphRequest(AccessToken.getCurrentAccessToken(),
                                apiPath,
                                pramas,
                                httpmethod,
                                new GraphRequest.Callback()
                                {
                                    @Override
                                    public void onCompleted(final GraphResponse response)
                                    {
                                        // onGraphResult posts to the GL thread again, so native
                                        // code gets the result one GL-thread pass after this
                                        // runnable runs.
                                        ZenSocialManager.getInstance().runOnGLThread(new Runnable()
                                        {

                                            @Override
                                            public void run()
                                            {
                                                // On failure the Graph error code itself becomes
                                                // retCode instead of a GRAPH_RESULT constant, so
                                                // native code can receive values outside 0 to 3.
                                                if (response.getError() == null)
                                                {
                                                    ZenFacebookCallback.onGraphResult(ZenFacebookCallback.GRAPH_RESULT_SUCCESS, response.getJSONObject().toString(), nativeCallback);
                                                } else
                                                {
                                                    ZenFacebookCallback.onGraphResult(response.getError().getErrorCode(), "{\"error_message\":" + JSONObject.quote(response.getError().getErrorMessage()) + "}", nativeCallback);
                                                }
                                            }
                                        });
                                    }
                                }).executeAsync();


                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void activateApp()
    {
        // Takes the application from the activity stored by init.
        AppEventsLogger.activateApp(mContext.getApplication());
    }

	/**
	 * Looks up the Messenger package by name, and only a NameNotFoundException makes the result
	 * false.
	 */
	public static boolean isMessengerInstalled()
    {
        boolean bInstalled = true;
        try
        {
            mContext.getPackageManager().getApplicationInfo("com.facebook.orca", 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            bInstalled = false;
        }
        return bInstalled;
    }

	/**
	 * Shares a link card that carries msg as its quote and sets no content URL.
	 */
	public static void share(final String msg)
	{
        mContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                shareDialog.show(new ShareLinkContent.Builder().setQuote(msg).build());
            }
        });
	}

	/**
	 * Shows the same content as share, but in the message dialog; both report through the shared
	 * share callback.
	 */
	public static void shareToMessenger(final String msg)
    {
        mContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                messageDialog.show(new ShareLinkContent.Builder().setQuote(msg).build());
            }
        });
    }

	/**
	 * Builds {"permissions":[...],"accessToken":"..."} from the token's granted permissions; if a
	 * put throws, the partial object is still returned.
	 */
	private static String getAccesstokenMessage(AccessToken accessToken)
    {
        JSONObject json = new JSONObject();
        JSONArray permisstions = new JSONArray();

        for(String str:accessToken.getPermissions()){
            permisstions.put(str);
        }
        try
        {
            json.put("permissions",permisstions);
            json.put("accessToken",accessToken.getToken());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Builds {"error_message":...} from the exception's message, or from str when e is null; quote
     * escapes either one so the result is valid JSON.
     */
    private static String getErrorMessage(Exception e, String str)
    {
        StringBuffer sb = new StringBuffer("{\"error_message\":");
        if (e != null)
        {
            sb.append(JSONObject.quote(e.getMessage()));
        }
        else
        {
            sb.append(JSONObject.quote(str));
        }
        sb.append("}");
        return sb.toString();
    }

    private static void inviteDialog(JSONObject info) throws JSONException
    {

    }

    /**
     * Returns null instead of throwing when the key is missing, so optional fields pass through as
     * null.
     */
    private static String safeGetJsonString(JSONObject info, String str)
    {
        try
        {
            return info.getString(str);
        }
        catch (Exception e) {}
        return null;
    }

    /**
     * Returns false when there is no active network, when it is unavailable, or when the lookup
     * throws; the result is logged through LogD.
     */
    private static boolean networkReachable()
    {
        boolean bRet = false;
        try
        {
            ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();

            bRet = netInfo != null ? netInfo.isAvailable() : false;
        }
        catch (Exception e)
        {
            LogE("Fail to check network status", e);
        }
        LogD("NetWork reachable : " + bRet);
        return bRet;
    }

    /**
     * Only "apprequests" returns true; every other listed type, any unknown type, a missing dialog
     * key and malformed JSON all fall through to false.
     */
    public static boolean canPresentDialogWithParams(String params)
    {
        try
        {
            JSONObject info = new JSONObject(params);
            try
            {
                String type = info.getString("dialog");
                if ("shareLink".equals(type))
                {
                    return false;
                }

                if ("shareOpenGraph".equals(type))
                {
                    return false;
                }
                if ("sharePhoto".equals(type))
                {
                    return false;
                }
                if ("apprequests".equals(type))
                {
                    return true;
                }
                if ("messageLink".equals(type))
                {
                    return false;
                }
                if ("messageOpenGraph".equals(type))
                {
                    return false;
                }
                if ("messagePhoto".equals(type))
                {
                    return false;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The dialog key picks the path by suffix, tested in order: Link, then OpenGraph, then Photo,
     * then an exact "apprequests". For example, messageLink ends with Link and goes to FBDialog,
     * which shows it in the message dialog. An unmatched type does nothing, and malformed JSON is
     * caught before anything is posted.
     */
    public static void dialog(String params)
    {
        try
        {
            final JSONObject info = new JSONObject(params);
            mContext.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        String type = info.getString("dialog");
                        if (type.endsWith("Link")) {
                            ZenSocialSDKFacebook.FBDialog(info, type);
                        } else if (type.endsWith("OpenGraph")) {
                            ZenSocialSDKFacebook.FBOpenGraphDialog(info, type);
                        } else if (type.endsWith("Photo")) {
                            ZenSocialSDKFacebook.FBPhotoDialog(info, type);
                        } else if (type.equals("apprequests")) {
                            ZenSocialSDKFacebook.WebRequestDialog(info);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the game request dialog directly, without the type dispatch that dialog performs;
     * params must contain message.
     */
    public static void appRequest(String params)
    {
        try
        {
            final JSONObject info = new JSONObject(params);
            mContext.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        ZenSocialSDKFacebook.WebRequestDialog(info);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * link is required, and a missing key throws to the caller's catch with no dialog shown. A
     * "message" prefix on the type selects the message dialog, so messageLink goes there and
     * shareLink goes to the share dialog.
     */
    private static void FBDialog(JSONObject info, String type)
            throws JSONException
    {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(info.getString("link")))
                .build();
        if (type.startsWith("message")) {
            messageDialog.show(content);
        } else {
            shareDialog.show(content);
        }
    }

    private static void FBOpenGraphDialog(JSONObject params, String actionKey)
            throws JSONException
    {

    }

    /**
     * photo is a file path decoded into a bitmap on the UI thread; a "message" prefix on the type
     * picks the dialog, as in FBDialog.
     */
    private static void FBPhotoDialog(JSONObject params, String type)
            throws JSONException
    {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(BitmapFactory.decodeFile(params.getString("photo")))
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        if (type.startsWith("message")) {
            messageDialog.show(content);
        } else {
            shareDialog.show(content);
        }
    }

    /**
     * message is required and throws if missing, while title, to and data are optional and passed
     * as null when absent. The outcome returns through the game request callback from init as a
     * share result.
     */
    private static void WebRequestDialog(JSONObject params)
            throws JSONException
    {
        requestDialog.show(new GameRequestContent.Builder()
                .setMessage(params.getString("message"))
                .setTitle(safeGetJsonString(params, "title"))
                .setTo(safeGetJsonString(params, "to"))
                .setData(safeGetJsonString(params, "data"))
                .build());
    }
}
