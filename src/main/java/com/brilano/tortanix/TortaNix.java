/*
 * Static bridge between an Android activity and native game code. Initialize stores the activity,
 * listener and config in static fields that most other methods read, so it has to run before them.
 * The activity's lifecycle callbacks are passed on to the tracking, social and payment singletons.
 * onStart also fetches the advertising ID on a background thread, and onResume turns the incoming
 * intent's URI into a deep-link string. Results meant for native code (share outcome, account
 * picker, downloaded images, JS events) are posted through the listener to the GL thread before
 * the native methods are called. The class also offers device-info getters, image sharing through
 * FileProvider, one SharedPreferences file per key, and cross-promotion dialogs.
 */
package com.brilano.tortanix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.safedk.android.utils.Logger;
import com.brilano.crosspromotion.ZenCrossPromotionDownloadImageTask;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.crosspromotion.ZenCrossPromotionMainGameView;
import com.brilano.crosspromotion.ZenCrossPromotionMoreGamesView;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;

import fr.tvbarthel.intentshare.IntentShare;
import fr.tvbarthel.intentshare.IntentShareListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TortaNix {

    /**
     * locationInfo is only stored by setLocationInfo and returned here. Nothing else in this class
     * reads it.
     */
    public static String getLocationInfo() {
        return locationInfo;
    }

    public static void setLocationInfo(String info) {
         locationInfo = info;
    }

    private static String locationInfo = "";

    /**
     * Returns an empty string before Initialize. After that it returns the secure-settings
     * ANDROID_ID value.
     */
    public static String getAndroidId() {
        return mContext != null ? Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) : "";
    }

    public static String getAppPackageName() {
        return mContext != null ? mContext.getPackageName() : "";
    }

    /**
     * mAdInfo is filled in asynchronously by tryGetAdvertisingIdInfo after onStart. A call made
     * before that lookup finishes, or after it failed, gets an empty string.
     */
    public static String getGaid() {
        if (mAdInfo == null) {
            ZenLog.print(TAG, "getGaid failed, empty string will be returned.");
            return "";
        }

        // Try to get GAID from mAdInfo by default.
        String id = mAdInfo.getId();
        ZenLog.print(TAG, "getGaid: " + id);
        return id;
    }

    /**
     * getAdid and getAdjustAdid both delegate to the listener's getAdjustId, and both return an
     * empty string before Initialize.
     */
    public static String getAdid() {
        return mListener != null ? mListener.getAdjustId() : "";
    }

    public static String getIp() {
        // get the local ip address of the Wi-Fi connection
        if (mContext == null) {
            return "";
        }

        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    /**
     * Reads the "GameEnvironment" manifest meta-data. Only the exact string "sandbox" counts, so a
     * missing key (null) makes isProduction return true.
     */
    public static boolean isInSandBoxMode(Context context) {
        String config = getManifestMetaDataString(context, "GameEnvironment");
        ZenLog.print(TAG, "Game environment is: " + config);
        return "sandbox".equals(config);
    }

    /**
     * Returns null when the package lookup fails. It also returns null when the app has no
     * meta-data bundle, because getString on a null bundle throws the NullPointerException caught
     * below.
     */
    private static String getManifestMetaDataString(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            return aBundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            ZenLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            ZenLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }

    /**
     * Holds the app id passed in through Initialize. getFbAppId returns it unchanged.
     */
    public static class Config {
        private String m_fbAppId;
        public Config(String fbAppId) {
            m_fbAppId = fbAppId;
        }
        public String getFbAppId() {
            return m_fbAppId;
        }

    }


    /**
     * Always returns true. The activity is stored as both mContext and mActivity, and the listener
     * is also handed to the social manager. onResume, onNewIntent and most helpers read mActivity,
     * so this has to be called first.
     */
    public static boolean Initialize(Activity activity, ZenGameListener zenGameListener, Config config) {
        mContext = activity;
        mActivity = activity;
        mListener = zenGameListener;
        mConfig = config;
        ZenSocialManager.getInstance().setGameListener(zenGameListener);
        return true;
    }

    public static Config getConfig() {
        return mConfig;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static boolean isProduction(Context context){
        return !isInSandBoxMode(context);
    }

    /**
     * Returns null without a context or when the package is not found. VersionCode is the int
     * versionCode turned into a string, so 42 becomes "42".
     */
    public static ZenPackageInfo FetchPackageInfo() {
        if (mContext == null) {
            ZenLog.print(TAG, "FetchPackageInfo needs mContext to be valid!");
            return null;
        }
        ZenPackageInfo info = new ZenPackageInfo();
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            info.VersionCode = "" + packageInfo.versionCode;
            info.VersionName = packageInfo.versionName;
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Registers each provider in list order and always returns true.
     */
    public static boolean AddTrackingProviders(List<ITrackingProvider> trackingProviders){
        for(ITrackingProvider provider:trackingProviders){
            ZenTrackingManager.getInstance().RegisterTrackingProvider(provider);
        }

        return true;
    }

    /**
     * Registers each adapter with the social manager in list order and always returns true.
     */
    public static boolean AddSocialManagers(List<ZenSocialSDKAdapter> socialManagers){
        for(ZenSocialSDKAdapter sdk:socialManagers){
            ZenSocialManager.getInstance().RegisterSocialManager(sdk);
        }
        return true;
    }

    /**
     * The payment manager builds its channels from the config. The return value is always true.
     */
    public static boolean AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig config){
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(config);
        return true;
    }
    /**
     * Despite the name, the runnable goes through the listener's runOnJavaThread. Without a
     * listener it is dropped after a log line.
     */
    public static void AsyncRunOnUiThread(Runnable runnable) {
        if (mListener == null){
            ZenLog.print(TAG, "TortaNix is not initialized correctly, no ZenGameListener exist!");
            return;
        }
        mListener.runOnJavaThread(runnable);
    }

    /**
     * Every native callback in this class is routed through here. If Initialize was never called,
     * the runnable is dropped with only a log line, so native code gets no result.
     */
    public static void AsyncRunOnGLThread(Runnable runnable) {
        if(mListener == null){
            ZenLog.print(TAG, "TortaNix is not initialized correctly, no ZenGameListener exist!");
            return;
        }
        mListener.runOnGLThread(runnable);
    }

    /**
     * Returns null before Initialize. Otherwise it returns whatever layout the listener provides.
     */
    public static FrameLayout getFrameLayout() {
        if (mListener == null) {
            ZenLog.print(TAG,"TortaNix is not initialized correctly, no ZenGameListener exist!");
            return null;
        }
        return mListener.getFrameLayout();
    }

    /**
     * Unlike the other Async methods, this one needs no listener: it posts straight to the main
     * looper.
     */
    public static void AsyncRunOnUiThreadDelayed(Runnable r, long delayMillis) {
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(r, delayMillis);
    }

    /**
     * One try covers all three calls, so if the tracking manager throws, the social and payment
     * managers miss this callback. The same holds for each lifecycle method below.
     */
    public static void onCreate(Bundle savedInstanceState) {
        try {
            ZenTrackingManager.getInstance().onCreate(savedInstanceState);
            ZenSocialManager.getInstance().onCreate(savedInstanceState);
            ZenPaymentChannelManager.getInstance().onCreate(savedInstanceState);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public static void onDestory() {
        try {
            ZenTrackingManager.getInstance().onDestroy();
            ZenSocialManager.getInstance().onDestroy();
            ZenPaymentChannelManager.getInstance().onDestory();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public static void onPause() {
        try {
            ZenTrackingManager.getInstance().onPause();
            ZenSocialManager.getInstance().onPause();
            ZenPaymentChannelManager.getInstance().onPause();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public static void onResume() {
        try {
            ZenTrackingManager.getInstance().onResume();
            ZenSocialManager.getInstance().onResume();
            ZenPaymentChannelManager.getInstance().onResume();

            // For example, a URI with host "open", path "/level" and query "x=1" becomes
            // "open/level?x=1", and the scheme is dropped. Clearing the data afterwards stops the
            // same URI from being reported again on the next resume.
            Uri data = mActivity.getIntent().getData();
            if (data != null) {
                String url = data.getHost() + data.getPath();
                if (data.getQuery() != null) {
                    url += '?' + data.getQuery();
                }
                SetDeepLinkURL(url);
                mActivity.getIntent().setData(null);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void onStart() {
        try {
            ZenTrackingManager.getInstance().onStart();
            ZenSocialManager.getInstance().onStart();
            ZenPaymentChannelManager.getInstance().onStart();
            tryGetAdvertisingIdInfo();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void onStop() {
        try {
            ZenTrackingManager.getInstance().onStop();
            ZenSocialManager.getInstance().onStop();
            ZenPaymentChannelManager.getInstance().onStop();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Every manager and the image picker see every result. Only the account-picker branch filters
     * on the request code.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenSocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
            // The account picker result is handed to native code on the GL thread, because the
            // native callbacks are invoked from that thread. A cancelled picker has no data and
            // no account name.
            if (requestCode == REQUEST_CODE_ACCOUNT_PICKER) {
                final String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
                AsyncRunOnGLThread(new Runnable() {
                    public void run() {
                        TortaNix.OnAccountPickerResult(resultCode, accountName);
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public static void onNewIntent(final Intent intent) {
        try {
            // The intent is set first so that the next onResume reads the new intent's data for
            // the deep link.
            mActivity.setIntent(intent);
            ZenSocialManager.getInstance().onNewIntent(intent);
            ZenPaymentChannelManager.getInstance().onNewIntent(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * getAdvertisingIdInfo blocks and throws if called on the main thread, so every onStart starts
     * a new thread for it. The result is published on the UI thread. Any exception leaves mAdInfo
     * as it was.
     */
    private static void tryGetAdvertisingIdInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AdvertisingIdClient.Info theAdInfo;
                try {
                    theAdInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    return;
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                if (mActivity != null && theAdInfo != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdInfo = theAdInfo;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Native callbacks. In this class they are only invoked from runnables passed to
     * AsyncRunOnGLThread.
     */
    private static native void OnNativeShareResult(int resultCode, String platform);
    private static native void OnAccountPickerResult(int resultCode, String accountName);
    public native static boolean getMusicOn();

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1, then closes both streams, so the
     * caller must not reuse them.
     */
    public static void copyFile(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) > 0){
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    /**
     * Returns the last path segment, so "/a/b/pic.png" gives "pic.png".
     */
    private static String getFilename(Uri imgUri) {
        return imgUri.getLastPathSegment();
    }

    /**
     * Copies the image into the public Pictures directory under the same file name. It then
     * registers the copy with MediaStore and returns the resulting content URI. If the copy fails
     * it returns null.
     */
    private static Uri saveImageToExternalDirectory(Uri imgUri, String imgPath, boolean isFromAsset) throws Exception {
        File file = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getFilename(imgUri));
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            FileInputStream fis = null;
            if (isFromAsset) {
                fis = mActivity.getAssets().openFd(imgPath).createInputStream();
            } else {
                File imgFile = new File(imgUri.getPath());
                fis = new FileInputStream(imgFile);
            }

            copyFile(fis, fos);
        } catch (Exception e) {
            return null;
        }

        String contentPath = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                file.getAbsolutePath(), null, null);
        return Uri.parse(contentPath);
    }

    /**
     * Empty until setFileProviderAuthority is called. While it is empty, share immediately reports
     * result code 1 to native code.
     */
    private static String FILE_PROVIDER_AUTHORITY = "";

    public static void setFileProviderAuthority(String authority) {
        FILE_PROVIDER_AUTHORITY = authority;
    }

    /**
     * Copies the asset at imgPath to sharing/shared_img.png under filesDir, overwriting any
     * earlier copy. It returns a content URI under FILE_PROVIDER_AUTHORITY. The authority must
     * match a provider declared by the app; otherwise getUriForFile throws and null is returned.
     */
    private static Uri getShareableUri(Context context, String imgPath) {
        File temp_dir = new File(context.getFilesDir(), SHARED_DIRECTORY);
        if (!temp_dir.isDirectory() && !temp_dir.mkdirs()) {
            Log.e(TAG, "Fail to create temp file for bitmap sharing.");
            return null;
        }
        File shared_file = new File(temp_dir, SHARED_IMAGE_FILE);

        try {
            FileInputStream fis = mActivity.getAssets().openFd(imgPath).createInputStream();
            FileOutputStream fos = new FileOutputStream(shared_file);;
            copyFile(fis, fos);
            return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, shared_file);
        } catch (Exception e) {
            Log.e(TAG, "Fail to write bitmap inside the temp file.");
            return null;
        }
    }

    /**
     * Returns false on any failure. Both streams are closed before it returns.
     */
    private static boolean copyFile(File source, File dest) {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to copy file.");
            return false;
        }
        return true;
    }

    /**
     * Expects a JSON object with the keys title, content, url and image. A missing key makes
     * getString throw; that exception is only logged, so native code then gets no share result.
     * Native code sees result code 0 with the chosen target, or 1 on cancel or when the authority
     * is unset.
     */
    public static void share(String content_parameter) {
        // This check runs before any JSON parsing, so native code learns about the missing
        // authority even when the input is malformed.
        if (FILE_PROVIDER_AUTHORITY.equals("")) {
            AsyncRunOnGLThread(new Runnable() {
                @Override
                public void run() {
                    TortaNix.OnNativeShareResult(1, "FILE_PROVIDER_AUTHORITY not set");
                }
            });
            return;
        }

        try {
            JSONObject obj = new JSONObject(content_parameter);
            String title = obj.getString("title");
            String content = obj.getString("content");
            String shareUrl = obj.getString("url");
            String image_path = obj.getString("image");

            if (title.isEmpty()) {
                title = "";
            }

            if (content.isEmpty()) {
                content = "";
            }

            if (shareUrl.isEmpty()) {
                shareUrl = "";
            }

            // Empty parts are still joined with spaces. For example, title "Hi", empty content and
            // url "u" give "Hi  u", with two spaces.
            String share_text = title + " " + content + " " +shareUrl;

            // Mail targets get the title as the subject, plus content and url as the body. The two
            // extra providers, named by package, are sent without the image.
            IntentShare share = IntentShare.with(mContext)
                    .text(share_text)
                    .mailSubject(title)
                    .mailBody(content + " " + shareUrl)
                    .twitterBody(share_text)
                    .addExtraProvider(new IntentShare.ExtraProvider("com.facebook.katana").disableImage())
                    .addExtraProvider(new IntentShare.ExtraProvider("com.facebook.orca").disableImage());

            // An empty image path shares text only. A path containing the app's package name is
            // treated as a file on disk and copied. Any other path is read as an asset name
            // through getShareableUri.
            if (!image_path.isEmpty()) {
                if (image_path.contains(mActivity.getApplicationContext().getPackageName())) {
                    // This branch uses the external files directory, whereas getShareableUri uses
                    // the internal filesDir.
                    File temp_dir = new File(mContext.getExternalFilesDir(null), SHARED_DIRECTORY);
                    if (temp_dir.isDirectory()) {
                        temp_dir.delete();
                    }

                    temp_dir.mkdirs();
                    File shared_file = new File(temp_dir, CAPTURE_SHARED_IMAGE_FILE);
                    File source_file = new File(image_path);
                    String package_name = mActivity.getPackageName();
                    // This URI uses the package name as the authority, not
                    // FILE_PROVIDER_AUTHORITY, so the provider must be registered under that name.
                    // A failed copy gives no URI, so the share goes out without an image, as below.
                    Uri cameraUri = copyFile(source_file, shared_file) ? FileProvider.getUriForFile(mActivity, package_name, shared_file) : null;
                    share.image(cameraUri);
                } else {
                    share.image(getShareableUri(mContext, image_path));
                }
            }

            // Both outcomes are moved to the GL thread before reaching native code. A cancel
            // reports "unknown" as the platform.
            share.listener(new IntentShareListener() {
                @Override
                public void onCompleted(final String target) {
                    AsyncRunOnGLThread(new Runnable() {
                        public void run() {
                            TortaNix.OnNativeShareResult(0, target);
                        }
                    });
                }
                @Override
                public void onCanceled() {
                    AsyncRunOnGLThread(new Runnable() {
                        public void run() {
                            TortaNix.OnNativeShareResult(1, "unknown");
                        }
                    });
                }
            }).deliver();
        } catch (Exception e) {
            Log.e(TAG, "incorrect share info: " + e);
        }
    }

    /**
     * Also returns true while a connection is still being set up, not only once it is connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Offers only accounts of type "com.google". The choice comes back through onActivityResult
     * under REQUEST_CODE_ACCOUNT_PICKER.
     */
    public static void tryAccountPicker() {
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                new String[] { "com.google" }, false, null, null, null, null);
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, intent, REQUEST_CODE_ACCOUNT_PICKER);
    }

    /**
     * Builds "name/type;" for each account, so two accounts give "a/com.google;b/com.google;".
     * That string is then Base64-encoded with DEFAULT flags, which adds line breaks. Returns ""
     * when the permission is missing or on any error. If the encoding step fails, the raw string
     * is returned instead.
     */
    public static String getAccounts() {
        String value = "";
        try {
            if (mContext.checkCallingOrSelfPermission("android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            Account[] accounts = AccountManager.get(mContext).getAccounts();
            for (Account account : accounts) {
                value += account.name + "/" + account.type + ";";
            }
        } catch (Exception ex) {
            return "";
        }

        try {
            byte[] data = value.getBytes("UTF-8");
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Set by onResume from the intent data, and an empty string until then.
     */
    public static String GetDeepLinkURL() {
        return m_deepLinkURL;
    }

    public static void SetDeepLinkURL(String url) {
        m_deepLinkURL = url;
    }

    /**
     * Only constructs the task; whatever it does starts from its constructor.
     */
    public static void downloadAllCrossPromotionImages(String[] arImageLocalisedPath) {
        new ZenCrossPromotionDownloadImageTask(mActivity, arImageLocalisedPath);
    }

    public static void showCrossPromotionMainGameDialog(
            boolean bIsSwitchMainEnabled,
            ZenCrossPromotionGameInfo mainGameInfo,
            String strMainTitle,
            String strSubTitle,
            String strSwitchMainLabel,
            String strIconImagePath
    ) {
        new ZenCrossPromotionMainGameView(mActivity, bIsSwitchMainEnabled, mainGameInfo, strMainTitle, strSubTitle, strSwitchMainLabel, strIconImagePath);
    }

    public static void showCrossPromotionMoreGamesDialog(
            ZenCrossPromotionGameInfo[] arMoreGamesInfo,
            String strMainTitle,
            String strSubTitle,
            String strOpenButtonLabel,
            String strIconImagePath,
            boolean bIsSwitchMainEnabled
    ) {
        new ZenCrossPromotionMoreGamesView(mActivity, arMoreGamesInfo, strMainTitle, strSubTitle, strOpenButtonLabel, strIconImagePath, bIsSwitchMainEnabled);
    }

    /**
     * Each key gets its own preferences file, so "score" is stored in "score.sharedPreferences"
     * under the entry "score".
     */
    private static String getLocalPrefsName(String key) {
        return key + ".sharedPreferences";
    }

    /**
     * Returns null when the entry is missing or on any exception, for example before Initialize.
     */
    public static String readFromLocalPrefs(String key) {
        try {
            String prefsName = getLocalPrefsName(key);
            SharedPreferences prefs = mActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return prefs.getString(key, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * commit writes synchronously and its result is ignored. Unlike readFromLocalPrefs, exceptions
     * here reach the caller.
     */
    public static void writeToLocalPrefs(String key, String value) {
        String prefsName = getLocalPrefsName(key);
        SharedPreferences prefs = mActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void tryShowImagePicker(String imageFrameSrc) {
        ZenImagePicker.getInstance().show(mActivity, imageFrameSrc);
    }

    /**
     * Walks only as far as the shorter array and pairs entries by index. Each image lands in
     * exactly one of the caller's lists, depending on whether a file exists at the path ZenUtils
     * builds from the image's ZenUtils.getMd5 name.
     */
    public static void getDownloadedRecommendImageIds(int[] imageIds, String[] cpImages,
                                                      ArrayList<Integer> downloadedIds,
                                                      ArrayList<String> notDownloadedImages) {
        int size = Math.min(imageIds.length, cpImages.length);
        for (int i = 0; i < size; ++i) {
            String fileName = ZenUtils.getMd5(cpImages[i]);
            String filePath = ZenUtils.getFilePath(mActivity, fileName);
            File file = new File(filePath);
            if (file.exists()) {
                downloadedIds.add(imageIds[i]);
            } else {
                notDownloadedImages.add(cpImages[i]);
            }
        }
    }

    /**
     * Failures, such as no app handling the URL, are printed and otherwise ignored.
     */
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mActivity, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Once the task finishes, the post-execute hook tells native code through
     * informSpecificCpImagesDownloaded.
     */
    public static void downloadSpecificCpImages(String[] cpImages) {
        ZenDownloadFileTask.IPostExecute postExecute = new ZenDownloadFileTask.IPostExecute() {
            @Override
            public void execute() {
                informSpecificCpImagesDownloaded();
            }
        };
        new ZenDownloadFileTask(mActivity, postExecute).execute(cpImages);
    }

    /**
     * Passes the event to native OnJSEvent on the GL thread. It is dropped if there is no
     * listener.
     */
    public static void SendJsEvent(final String eventName, final String data) {
        AsyncRunOnGLThread(new Runnable() {
            public void run() {
                TortaNix.OnJSEvent(eventName, data);
            }
        });
    }

    public static String getAdjustAdid() {
        return mListener != null ? mListener.getAdjustId() : "";
    }

    private static native void informSpecificCpImagesDownloaded();
    private native static void OnJSEvent(String event, String data);

    private static Activity mActivity = null;
    private static Context mContext = null;
    private static Config mConfig = null;

    private static ZenGameListener mListener = null;
    /**
     * Null until the background lookup started by onStart succeeds.
     */
    private static AdvertisingIdClient.Info mAdInfo;

    private static final String TAG = "TortaNix";
    private static final String SHARED_DIRECTORY = "sharing";
    private static final String SHARED_IMAGE_FILE = "shared_img.png";
    private static final String CAPTURE_SHARED_IMAGE_FILE = "capture_shared_img.jpg";
    /**
     * Fixed request code that lets onActivityResult recognise the account picker's result.
     */
    private static final int REQUEST_CODE_ACCOUNT_PICKER = 23410002;
    private static String m_deepLinkURL = "";

    /**
     * Logs a fixed message, ignores a null intent, and otherwise starts the activity for a result
     * with the given request code.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(
        Activity activity,
        Intent intent,
        int requestCode) {
        Logger.d(
            "SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
            return;

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the method above, but calls startActivity with no request code.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(
            Activity activity, Intent intent) {
        Logger.d(
                "SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;

        activity.startActivity(intent);
    }
}
