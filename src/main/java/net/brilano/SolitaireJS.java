/*
 * Hosts the Cocos2d-x game screen and connects native services to it. onCreate drops a duplicate
 * instance brought up from the launcher and stores the current instance in the static app field.
 * Once per process it initialises CocosWrapper, TortaNix (with payment channels and social
 * adapters), the rating prompt and JSZenSystemService. onResume cancels scheduled notifications
 * and passes any notification payload from the launch intent to ZNativeUtil. Work from rateApp and
 * runOnJavaThread goes through the shared static mHandler. Destroying the instance held in app
 * ends the whole process.
 */
package net.brilano;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.lorvetor.solitaire.landscape.R;
import com.zenjoy.libzensdkjs.JSZenSystemService;
import com.tortanix.connect.CocosWrapper;
import com.tortanix.connect.TrackingWrapper;
import com.tortanix.connect.ZenGameActivity;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.facebook.ZenSocialSDKAdapterConfigFacebook;
import com.brilano.social.facebook.ZenSocialSDKFacebook;
import com.brilano.tortanix.ZenGameListener;
import com.brilano.tortanix.TortaNix;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.codechimp.apprater.AppRater;

/**
 * Main game activity. It is also the TortaNix game listener, and the static app field exposes the
 * current instance to code that has no context.
 */
public class SolitaireJS extends ZenGameActivity implements ZenGameListener {
    private static final String TAG = "Word V4";
    /**
     * Assigned in onCreate only after the duplicate-instance check, so an instance finished there
     * never replaces it; onDestroy compares against it before ending the process.
     */
    public static SolitaireJS app = null;
    static Handler mHandler = new Handler();
    /**
     * Static, so it survives activity recreation within the same process; set to true only when
     * the whole initialisation block completes without an exception.
     */
    private static boolean isInitialized = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Last notification payload handed to ZNativeUtil. Starting empty means the first non-empty
     * payload is always forwarded.
     */
    private String strJsonOld = "";
    /**
     * Stays empty until the asynchronous Firebase success callback fills it, so a read before that
     * callback returns "".
     */
    public String firebaseAppInstanceId = "";

    /**
     * Forwards the payload only when extra_isLaunchFromThis is "true" and extra_strJson differs
     * from the previous one. Example: json "A" with strJsonOld "" is forwarded and stored; a later
     * resume with the same "A" forwards nothing. Any other flag value sends "". A missing intent
     * or missing extras is only logged.
     */
    public void setLaunchNotification() {
        Intent it = getIntent();
        if (it != null) {
            Bundle extras = it.getExtras();
            if (extras != null) {

                // 若是刚启动,会得到isLaunchFromThis值为true
                String isLaunchFromThis = extras.getString("extra_isLaunchFromThis");
                if (isLaunchFromThis != null && isLaunchFromThis.equals("true")) {
                    String json = extras.getString("extra_strJson");
                    // 一个新的推送才调用coco2d
                    if (json != null && !json.equals(strJsonOld)) {
                        ZNativeUtil.setLaunchNotification(json);
                        strJsonOld = json;
                    }
                } else {
                    ZNativeUtil.setLaunchNotification("");
                }
            }
            else {
                Log.e(TAG, "extras is null");
            }
        }
        else {
            Log.e(TAG, "intent is null");
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        Log.d(TAG, "Start >> SolitaireJS.onCreate");
        if (!isTaskRoot()) {
            // A second instance brought to front from the launcher icon is dropped
            Log.w(TAG, "Start >> SolitaireJS.onCreate.0");

            final Intent intent = getIntent();
            final int flags = intent.getFlags();
            if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                Log.w(TAG, "Start >> SolitaireJS.onCreate.0, Workaround Ignore the main activity started from icon!");

                finish();
                return;
            }
        }

        // Set after the duplicate check and before initialisation, so SDK callbacks reaching code
        // through app see this instance.
        app = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Fetching the id is asynchronous and only a success writes the field; a failure leaves it
        // empty.
        mFirebaseAnalytics.getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                SolitaireJS.this.firebaseAppInstanceId = s;
            }
        });


        Log.d(TAG, "Start >> SolitaireJS.onCreate, b == null: " + (b == null) + ", isInitialized:" + isInitialized);
        // A fresh start (null bundle) always initialises. A recreation with a saved bundle skips
        // this block once a previous pass has succeeded in this process.
        if(b == null || !isInitialized) {
            try {
                //init cocos wrapper
                CocosWrapper.setMainActivity(this);
                String fb_app_id = getResources().getString(R.string.facebook_app_id);
                TortaNix.Config zen_config = new TortaNix.Config(fb_app_id);
                TortaNix.Initialize(this, this, zen_config);
                TortaNix.setFileProviderAuthority(getPackageName());

                // Payment channels are registered only when the app configuration enables payment.
                if (GameApplication.appConfig.supportPayment) {
                    TortaNix.AddPaymentChannelsFromConfig(CreateZenPaymentChannelManagerConfig());
                }

                List<ZenSocialSDKAdapter> adapterList = CreateSocialAdapter();

                TortaNix.AddSocialManagers(adapterList);

                AppRater.app_launched(this, GameApplication.appConfig.getMarketUrl());

                TortaNix.onCreate(b);
                JSZenSystemService.init(this);
                isInitialized = true;
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        // Keeps the display on for as long as this activity's window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        GameApplication.InitLockScreen(this);
    }

    /**
     * Builds a payment configuration with one Google Play channel, marked selected. It uses the
     * public key from the app configuration and the device's Android id.
     */
    protected ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig(){
        ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
        config.enable = true;
        config.context = this;

        //Google Play config
        final ZenPaymentChannelConfigGooglePlay googlePlayConfig = new ZenPaymentChannelConfigGooglePlay();
        googlePlayConfig.google_public_key = GameApplication.appConfig.androidPublicKey;
        googlePlayConfig.device_id = TortaNix.getAndroidId();
        googlePlayConfig.selected = true;
        config.AddChannelConfig(googlePlayConfig);

        return config;
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns null when the package
     * lookup fails, and also when there is no meta-data bundle, because the resulting
     * NullPointerException is caught.
     */
    private String getManifestMetaDataString(String key){
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            return metaData.getString(key);
        }catch(PackageManager.NameNotFoundException e){
            Log.e(TAG, "Start >> Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Start >> Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }

    /**
     * The returned list holds a single social adapter, already initialised with a default config
     * and this activity.
     */
    private List<ZenSocialSDKAdapter> CreateSocialAdapter(){
        List<ZenSocialSDKAdapter> adapterList = new ArrayList<ZenSocialSDKAdapter>();

        //facebook
        ZenSocialSDKAdapter facebookAdapter = new ZenSocialSDKFacebook();
        ZenSocialSDKAdapterConfigFacebook fbConfig = new ZenSocialSDKAdapterConfigFacebook();
        facebookAdapter.init(fbConfig, this);
        adapterList.add(facebookAdapter);

        return adapterList;
    }

    @Override
    public FrameLayout getFrameLayout(){
        return mFrameLayout;
    }

    @Override
    public String getAdjustId() {
        return TrackingWrapper.getAdjustId();
    }

    @Override
    public void runOnJavaThread(Runnable runnable) {
        // Runnables go onto the same static handler queue that rateApp uses, so they run in the
        // order they are posted.
        mHandler.post(runnable);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setMultipleTouchEnabled(false);
        // Requests red 5, green 5+1, blue 5 bits with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer, i.e. an RGB565 surface.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try{
            // Each resume cancels any pending scheduled notification, then rechecks the current
            // intent for a launch payload.
            AlarmHelper alarm = new AlarmHelper(this);
            alarm.unScheduleNotification();
            setLaunchNotification();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void beforeProcessTerminate() {
        GameApplication.beforeProcessTerminate(this);
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "Start >> SolitaireJS.onDestroy ");

        super.onDestroy();

        // Closing the game ends the whole process, so static state such as isInitialized never
        // outlives it. A second instance finished in onCreate never became the game and leaves it.
        if (app == this) {
            Cocos2dxHelper.terminateProcess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        ZNativeUtil.onRequestPermissionsResult(requestCode, permissions,  grantResults);
    }

    /**
     * Opens the market URL from the app configuration via the shared handler. The activity is
     * taken from the static app field when the runnable runs, not from the instance that posted
     * it.
     */
    public void rateApp() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameApplication.appConfig.getMarketUrl()));
                safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(SolitaireJS.app, intent);
            }
        });
    }

    /**
     * Logs the call, then starts the activity; a null intent is silently ignored.
     */
    private static void safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(SolitaireJS p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lnet/brilano/SolitaireJS;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same start, end and flags. On click it
     * sends the game.privacy.open.url JS event and then opens the span's URL in a viewer.
     */
    private void setLinkClickable(final Context context, final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan)
    {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                TortaNix.SendJsEvent("game.privacy.open.url", "{}");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSpan.getURL()));
                safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(SolitaireJS.this, intent);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Make links in Html text clickable
     */
    private CharSequence getClickableHtml(Context context, Spanned html)
    {
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(html);
        // Collects every URLSpan across the whole text; each one gets a clickable replacement, and
        // text without links is returned unchanged.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, html.length(), URLSpan.class);
        for(final URLSpan span : urls) {
            setLinkClickable(context, clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }


    @Override
    protected boolean isHasFocus(){
        // Reports the activity as focused while the user consent dialog is showing, even if the
        // window itself has lost focus.
        return super.isHasFocus() || CocosWrapper.isIsUserConsentShowing();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is reported to the touch-detection hook before normal dispatch; the return
        // value comes only from the default dispatch.
        DetectTouchUtils.activityOnTouch("org.coco2dx", event);
        return super.dispatchTouchEvent(event);
    }
}
