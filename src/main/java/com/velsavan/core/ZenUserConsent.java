/*
 * Decides whether and how to ask the user to accept the privacy policy, and records the answer.
 * initUserConsent loads saved consent, policy and location from SharedPreferences, then
 * checkPrivacyStatus asks a server in the background for the current policy URL, version, country
 * and region. The shared LocationReader holds the location and a check status, which the prompt
 * methods read to choose a GDPR dialog, a CCPA dialog or no dialog. If the check is still running,
 * the prompt path polls on the main looper. Accepting the dialog persists the consent and posts
 * EventBus events, and getProperties exposes the same state and actions to a debug list.
 */
package com.velsavan.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.safedk.android.utils.Logger;
import com.velsavan.core.message.ZenALSDKInitialized;
import com.velsavan.core.network.ZenHTTP;
import com.velsavan.core.ui.ZenListProperty;
import com.velsavan.core.ui.ZenWebViewActivity;
import com.velsavan.core.util.DeviceTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZenUserConsent {

    /**
     * Log tag passed to most LogTool calls here; a few LogTool.i calls pass only a message.
     */
    private static final String TAG = "tortanix";
    /**
     * Preference keys for the recorded consent (flag, consented URL, consented version, consent
     * type string); clearUserConsent removes exactly these four.
     */
    private static final String ZEN_GOT_USER_CONSENT_KEY = "com.velsavan.core.got.user.consent";
    private static final String ZEN_GOT_USER_CONSENT_PRIVACY_POLICY_URL = "com.velsavan.core.got.user.consent.privacy.policy.url";
    private static final String ZEN_GOT_USER_CONSENT_PRIVACY_POLICY_VERSION = "com.velsavan.core.got.user.consent.privacy.policy.version";
    private static final String ZEN_GOT_USER_CONSENT_TYPE_KEY = "com.velsavan.core.got.user.consent.type";

    /**
     * Keys for the newest known policy URL and version. They are written by
     * setPrivacyUrlAndVersion, and setGotUserConsentWithUrl also rewrites the URL key;
     * initUserConsent reads both back.
     */
    private static final String ZEN_CURRENT_PRIVACY_POLICY_URL = "com.velsavan.core.current.privacy.policy.url";
    private static final String ZEN_CURRENT_PRIVACY_POLICY_VERSION = "com.velsavan.core.current.privacy.policy.version";

    /**
     * Keys under which a successful server check stores country and region, so the next
     * initUserConsent can seed the location reader before the server answers again.
     */
    public static final String ZEN_GOT_USER_COUNTRY = "com.velsavan.core.got.user.country";
    public static final String ZEN_GOT_USER_REGION = "com.velsavan.core.got.user.region";

    /**
     * Progress of the server check, kept on the LocationReader: Init until something sets it,
     * Checking while the request runs, then Failed or Done. setCountryRegion also forces Done.
     */
    enum CHECK_PRIVACY_STATUS {
        Init,
        Checking,
        Failed,
        Done
    }

    /**
     * Undetermined is the "not decided yet" sentinel that decideUserConsentType replaces on its
     * first call.
     */
    public enum ConsentType {
        Undetermined,
        None,
        GDPR,
        CCPA,
    }

    /**
     * String forms stored in consentType and passed to the dialog; promptConsentDialogWithType
     * throws for any other value when no consent exists yet.
     */
    public static final String CONSENT_TYPE_GDPR = "gdpr";
    public static final String CONSENT_TYPE_CCPA = "ccpa";

    /**
     * In-memory copy of the persisted consent. consentedPrivacyPolicyVersion is compared with
     * privacyPolicyVersion to decide on a re-prompt.
     */
    private boolean hasGotUserConsent;
    private String consentType;
    private String consentedPrivacyPolicyUrl;
    private int consentedPrivacyPolicyVersion;

    /**
     * Newest policy URL and version known, first from preferences and then from the server. The
     * dialog shows them, and accepting records them as consented.
     */
    private String privacyPolicyUrl;
    private int privacyPolicyVersion;

    /**
     * Compared with LocationReader.getCountryRegion, which joins country and region with a hyphen,
     * so a country of "US" and a region of "CA" match.
     */
    private static final String CALIFORNIA_REGION_CODE = "US-CA";


    /**
     * Null until initUserConsent runs; clearUserConsent and setGotUserConsentWithUrl check for
     * null before writing.
     */
    SharedPreferences preferences;
    /**
     * Held weakly, so get() returns null once the context is collected; the server check and the
     * dialog code call get() without a null check.
     */
    WeakReference<Context> context;

    /**
     * Null until initUserConsent. The QA picker in getProperties can replace it with a
     * fixed-answer subclass.
     */
    LocationReader locationReader = null;
    boolean isProduction;

    /**
     * Cached result of decideUserConsentType; only clearUserConsent resets it to Undetermined, so
     * changing the location reader later does not change it by itself.
     */
    ConsentType consentToBeShown = ConsentType.Undetermined;

    /**
     * Must run before the prompt methods; promptUserConsent reports false while locationReader is
     * still null.
     */
    public void initUserConsent(Context context, SharedPreferences preferences, boolean isProduction) {
        // getInstance returns a process-wide singleton, so only the first context passed is kept
        // inside the reader.
        this.locationReader = LocationReader.getInstance(context);
        this.context = new WeakReference<>(context);
        this.isProduction = isProduction;
        this.preferences = preferences;
        hasGotUserConsent = preferences.getBoolean(ZEN_GOT_USER_CONSENT_KEY, false);
        consentType = preferences.getString(ZEN_GOT_USER_CONSENT_TYPE_KEY, "");
        // Consented URL and version are loaded only when the flag is set; otherwise they keep
        // their field defaults, which is harmless because shouldPromptUserConsent already returns
        // true without consent.
        if (hasGotUserConsent) {
            consentedPrivacyPolicyUrl = preferences.getString(ZEN_GOT_USER_CONSENT_PRIVACY_POLICY_URL, "");
            consentedPrivacyPolicyVersion = preferences.getInt(ZEN_GOT_USER_CONSENT_PRIVACY_POLICY_VERSION, 1);
        }
        // Fallback policy URL and version 1 when nothing is saved, so shouldPromptUserConsent has
        // a non-empty URL even before the server answers.
        privacyPolicyUrl = preferences.getString(ZEN_CURRENT_PRIVACY_POLICY_URL, "https://www.game-studio.example/privacy-policy");
        privacyPolicyVersion = preferences.getInt(ZEN_CURRENT_PRIVACY_POLICY_VERSION, 1);
        String country = preferences.getString(ZEN_GOT_USER_COUNTRY, "");
        String region = preferences.getString(ZEN_GOT_USER_REGION, "");
        // Seeding also sets the reader's status to Done. That is why checkPrivacyStatus must come
        // after it, to put the status back to Checking while the request runs.
        this.locationReader.setCountryRegion(country, region);

        checkPrivacyStatus();
        LogTool.i(TAG, "initUserConsent hasGotConsent: %s currentLocationReaderValue: %s", hasGotUserConsent ? "true" : "false", locationReader.getCountryRegion());
        // The isRegistered check keeps a repeated init from registering twice, which EventBus
        // would reject.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void initUserConsent(Context context, boolean isProduction) {
        // Uses the private "zencore_pref" file when the caller has no SharedPreferences of its
        // own.
        SharedPreferences preferences = context.getSharedPreferences("zencore_pref", Context.MODE_PRIVATE);
        initUserConsent(context, preferences, isProduction);
    }

    /**
     * Synchronized on this instance. It updates memory first, then persists, then posts
     * UserConsentDataChanged, so listeners see the new values even if the write throws.
     */
    synchronized void setPrivacyUrlAndVersion(String url, int version) {
        this.privacyPolicyUrl = url;
        this.privacyPolicyVersion = version;
        try {
            preferences.edit()
                    .putString(ZEN_CURRENT_PRIVACY_POLICY_URL, url)
                    .putInt(ZEN_CURRENT_PRIVACY_POLICY_VERSION, version)
                    .apply();
        } catch (Exception e) {
            // A failed write is only logged; the in-memory URL and version remain updated.
            LogTool.e(TAG, e.getLocalizedMessage());
        }
        EventBus.getDefault().post(new ZenEvents.UserConsentDataChanged(this));
    }

    public boolean getHasGotUserConsent() {
        return hasGotUserConsent;
    }

    public String getConsentType() {
        return consentType;
    }

    /** Points the privacy check at another server (a run or test on this machine); null keeps the ones below. */
    public static String privacyApiUrl;

    /**
     * The static override wins over the environment choice; otherwise isProduction picks the
     * production or the beta endpoint.
     */
    private String getPrivacyApiUrl() {
        if (privacyApiUrl != null) {
            return privacyApiUrl;
        }
        if (isProduction) {
            return "https://data.game-studio.example/get_privacy";
        }
        return "https://data-beta.game-studio.example/get_privacy";
    }

    /**
     * Marks the reader Failed, which makes the poll in checkStatusResultDelay stop and report
     * false.
     */
    void setCheckPrivacyStatusFailed(String errorMsg) {
        synchronized (this) {
            locationReader.setStatus(CHECK_PRIVACY_STATUS.Failed);
        }
        LogTool.e(TAG, "check privacy policy status failed: %s", errorMsg);

        EventBus.getDefault().post(new ZenEvents.UserConsentDataChanged(this));
        // Failure is posted as location info with the literal payload "-1", whereas success posts
        // a JSON object.
        EventBus.getDefault().post(new ZenEvents.OnGetLocationInfo("-1"));
    }

    /**
     * Updates policy and location under this instance's lock, and setCountryRegion marks the
     * reader Done. The data-changed event is posted after the lock is released.
     */
    void setCheckPrivacyStatusSucceed(String country, String region, String privacyPolicyUrl, int privacyPolicyVersion) {
        synchronized (this) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            this.privacyPolicyVersion = privacyPolicyVersion;
            locationReader.setCountryRegion(country, region);

            // Persisted under the public keys that initUserConsent reads on the next launch.
            preferences.edit()
                    .putString(ZEN_GOT_USER_COUNTRY, country)
                    .putString(ZEN_GOT_USER_REGION, region)
                    .apply();
            LogTool.i(TAG, "privacy policy url updated: %s:%d, location info updated: %s", privacyPolicyUrl, privacyPolicyVersion, locationReader.getCountryRegion());

            // Payload of OnGetLocationInfo, e.g.
            // {"country":"US","region":"CA","countryRegion":"US-CA"}.
            JsonObject locationInfo = new JsonObject();
            locationInfo.addProperty("country", country);
            locationInfo.addProperty("region", region);
            locationInfo.addProperty("countryRegion", locationReader.getCountryRegion());
            EventBus.getDefault().post(new ZenEvents.OnGetLocationInfo(locationInfo.toString()));
        }
        EventBus.getDefault().post(new ZenEvents.UserConsentDataChanged(this));
    }


    /**
     * Sets Checking synchronously so that a prompt issued right after init sees the request as
     * pending and polls instead of failing. The network call then runs on ZenApp's executor.
     */
    void checkPrivacyStatus() {
        locationReader.setStatus(CHECK_PRIVACY_STATUS.Checking);
        ZenApp.INSTANCE.getExecutorService().submit(() -> {
            JsonObject data = new JsonObject();
            try
            {
                data.addProperty("sdk_version", ZenApp.sdkVersion);
                data.addProperty("platform", "android");
                data.addProperty("gameVersion", ZenApp.INSTANCE.getAppVersion());
                // If the weak context has been cleared, get() yields null and the resulting
                // exception lands in the outer catch, which marks the check Failed.
                data.addProperty("packageName", context.get().getPackageName());
                String respData = ZenHTTP.INSTANCE.postJsonToUrlWithResultSync(null, data.toString(), getPrivacyApiUrl());
                // A null or empty body counts as failure; a body that is not a JSON object throws
                // and is handled by the outer catch.
                if (respData == null || respData.isEmpty()) {
                    setCheckPrivacyStatusFailed("failed to get server response");
                    return;
                }

                JsonObject respObj = JsonParser.parseString(respData).getAsJsonObject();

                // "enable" is required: when it is absent, get returns null and the exception path
                // reports Failed; false is reported as Failed with its own message.
                boolean enable = respObj.get("enable").getAsBoolean();
                if (!enable) {
                    setCheckPrivacyStatusFailed("check privacy status function is closed by server.");
                    return;
                }

                // "version" is optional; a missing or non-numeric value keeps 1.
                int version = 1;
                try {
                    version = respObj.get("version").getAsInt();
                } catch (Exception e) {
                    LogTool.e(TAG, "privacyVersion not exist, use default value 1." + e.getLocalizedMessage());
                }

                // "privacy_url" is required; when absent, the exception path reports failure, and
                // an empty string is rejected here.
                String privacyUrl = respObj.get("privacy_url").getAsString();
                if (privacyUrl == null || privacyUrl.isEmpty()) {
                    setCheckPrivacyStatusFailed("invalid server response");
                    return;
                }

                // The policy is stored and announced before location is parsed, so a response with
                // bad location data still updates the policy.
                setPrivacyUrlAndVersion(privacyUrl, version);

                // Location is optional. If "country" is read but "region" throws, the country is
                // kept and the region stays ""; with neither, the reader ends up "-" yet still
                // counts as Done.
                String country = "";
                String region = "";
                try {
                    country = respObj.get("country").getAsString();
                    region = respObj.get("region").getAsString();
                } catch (Exception e) {
                    LogTool.e(TAG, e.getLocalizedMessage());
                }
                setCheckPrivacyStatusSucceed(country, region, privacyUrl, version);
            } catch (Exception e) {
                // Any exception above, including JSON type errors, ends here and is reported as
                // Failed with its message.
                LogTool.d(TAG, "Got exception when sending req " + data + " to url: " + getPrivacyApiUrl());
                e.printStackTrace();
                setCheckPrivacyStatusFailed(e.getMessage());
            }
        });
    }

    /**
     * Returns false when no policy URL is known or when ZenApp routes consent through the AL flow;
     * otherwise it prompts when there is no consent or the policy version has risen.
     */
    public boolean shouldPromptUserConsent() {
        if (privacyPolicyUrl == null || privacyPolicyUrl.isEmpty()) {
            return false;
        }
        if (ZenApp.INSTANCE.isUseALConsentFlow()) {
            Log.d(TAG, "shouldPromptUserConsent: skip for using AL consent flow");
            return false;
        }
        // Example: consent was given on version 1 and the server now reports 2, so 2 > 1 and the
        // user is asked again; equal versions give false.
        return !hasGotUserConsent || (privacyPolicyVersion > consentedPrivacyPolicyVersion);
    }

    /**
     * Computed once and cached. EU membership comes from DeviceTool, while California comes from
     * the server country-region string, and EU is checked first.
     */
    ConsentType decideUserConsentType() {
        if (consentToBeShown != ConsentType.Undetermined) {
            return consentToBeShown;
        }
        // Set to None before testing, so a null reader also caches None.
        consentToBeShown = ConsentType.None;

        if (locationReader != null) {
            if (locationReader.isInEU()) {
                consentToBeShown = ConsentType.GDPR;
            } else if (locationReader.isInUSCA()) {
                consentToBeShown = ConsentType.CCPA;
            }
        }

        LogTool.i("decidedUserConsentType: " + consentToBeShown);
        return consentToBeShown;
    }

    /**
     * True only when a prompt is due and the location calls for GDPR or CCPA; this matches the
     * conditions under which promptUserConsentImmediatelyImpl opens a dialog.
     */
    public boolean isUserConsentWillShowImmediately() {
        ConsentType consentType = decideUserConsentType();
        return shouldPromptUserConsent() &&
                (consentType == ConsentType.GDPR || consentType == ConsentType.CCPA);
    }


    /**
     * Resets memory, the cached consent type and the four consent keys, leaving the current policy
     * URL and version alone; the next prompt check then returns true if a URL is known.
     */
    void clearUserConsent() {
        hasGotUserConsent = false;
        consentType = "";
        consentToBeShown = ConsentType.Undetermined;
        consentedPrivacyPolicyUrl = null;
        consentedPrivacyPolicyVersion = 0;
        // 确保在 preferences 不为 null 的情况下才进行操作
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(ZEN_GOT_USER_CONSENT_KEY);
            editor.remove(ZEN_GOT_USER_CONSENT_TYPE_KEY);
            editor.remove(ZEN_GOT_USER_CONSENT_PRIVACY_POLICY_URL);
            editor.remove(ZEN_GOT_USER_CONSENT_PRIVACY_POLICY_VERSION);
            editor.apply();
        }

        EventBus.getDefault().post(new ZenEvents.UserConsentDataChanged(this));
    }

    /**
     * Builds rows for a debug list. Values are captured when this runs, and the action lambdas act
     * on the live fields when tapped.
     */
    public List<ZenListProperty> getProperties() {
        List<ZenListProperty> items = new ArrayList<>();
        // Before initUserConsent the context is null and an empty list is returned.
        if (context == null) {
            return items;
        }
        items.add(new ZenListProperty("Country-Region", locationReader.getCountryRegion()));
        items.add(new ZenListProperty("isInEU", locationReader.isInEU() ? "Yes" : "No"));
        items.add(new ZenListProperty("isInUS", locationReader.isInUS() ? "Yes" : "No"));
        items.add(new ZenListProperty("ChangeLocationReader", "Can change to EU | USCA for testing. (QA only)", "Change",
                ((view, activity) -> {
                    // Indices map as follows: 0 restores the shared reader, 1 uses the fixed
                    // California reader, 2 the fixed EU reader and 3 the always-checking reader.
                    final String[] pickItems = {"Location by Device & Server", "Location always USCA", "Location always EU", "Location in checking..."};
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);
                    builder.setTitle("Pick a location provider:");
                    builder.setItems(pickItems, (dialog, item) -> {
                        switch (item) {
                            case 1:
                                locationReader = new LocationReaderUSCA(context.get());
                                break;
                            case 2:
                                locationReader = new LocationReaderEU(context.get());
                                break;
                            case 3:
                                locationReader = new LocationReaderChecking(context.get());
                                break;
                            case 0:
                                locationReader = LocationReader.getInstance(context.get());
                                break;
                        }
                        // Announces the change so the list can refresh; the cached
                        // consentToBeShown is not reset here.
                        EventBus.getDefault().post(new ZenEvents.UserConsentDataChanged(this));
                    });
                    builder.show();
                    return null;
                })));

        items.add(new ZenListProperty("checkPrivacyStatus", "manually check privacy policy status from server.", "Check",
                ((view, activity) -> {
                    checkPrivacyStatus();
                    return null;
                })));

        items.add(new ZenListProperty("hasGotUserConsent", String.valueOf(hasGotUserConsent), "Clear",
                ((view, activity) -> {
                    clearUserConsent();
                    return null;
                })));

        // Records consent directly from a typed URL and version without showing the policy dialog.
        items.add(new ZenListProperty("setHasGotUserConsentWithUrl", "directly set consented url", "Set",
                ((view, activity) -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);
                    builder.setTitle("User has consented with url: ");
                    LinearLayout vw = new LinearLayout(activity);
                    vw.setOrientation(LinearLayout.VERTICAL);

                    final EditText privacypolicyurl = new EditText(activity);
                    privacypolicyurl.setInputType(InputType.TYPE_CLASS_TEXT);
                    vw.addView(privacypolicyurl);

                    final EditText privacypolicyversion = new EditText(activity);
                    privacypolicyversion.setHint("privacy policy version");
                    privacypolicyversion.setText("1");
                    vw.addView(privacypolicyversion);

                    builder.setView(vw);
                    // The version field must hold an integer, since it is read with
                    // Integer.parseInt when OK is tapped.
                    builder.setPositiveButton("OK", (dialog, item) ->
                            setGotUserConsentWithUrl(privacypolicyurl.getText().toString(),
                                    Integer.parseInt(privacypolicyversion.getText().toString())));
                    builder.setNegativeButton("Cancel", (dialog, item) -> dialog.cancel());
                    builder.show();
                    return null;
                })));

        items.add(new ZenListProperty("consentedPrivacyPolicyUrl", consentedPrivacyPolicyUrl));
        items.add(new ZenListProperty("consentedPrivacyPolicyVersion", String.valueOf(consentedPrivacyPolicyVersion)));
        items.add(new ZenListProperty("privacyPolicyUrl", privacyPolicyUrl));
        items.add(new ZenListProperty("privacyPolicyVersion", String.valueOf(privacyPolicyVersion)));

        // promptUserConsentImmediately
        items.add(new ZenListProperty("checkUserConsentWillShowImmediately", "检查是否即将弹出Consent弹版", "check", ((view, activity) -> {
            // Shows the decision first and lets the tester open the dialog through the Impl
            // method, which skips the progress listener callbacks.
            boolean willShowImmediately = isUserConsentWillShowImmediately();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("isUserConsentWillShowImmediately");
            builder.setMessage(willShowImmediately ? "true" : "false");
            builder.setPositiveButton("Prompt", (dialog, which) -> promptUserConsentImmediatelyImpl(activity, new ZenUserConsentListener() {
                    @Override
                    public void onUserConsentPromptedResult(boolean isPrompted) {
                        LogTool.i("promptUserConsentImmediately.ZenUserConsentListener.onUserConsentPromptedResult");
                    }

                    @Override
                    public void onUserConsentAccepted() {
                        LogTool.i("promptUserConsentImmediately.ZenUserConsentListener.onUserConsentAccepted");
                    }
                })
            );
            builder.setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
            return null;
        })));

        // Runs the location-based prompt path with a listener that only logs.
        items.add(new ZenListProperty("promptUserConsent", "ask for user consent on GDPR or CCPA.", "Prompt",
                ((view, activity) -> {
                    promptUserConsent(activity, new ZenUserConsentListener() {
                        @Override
                        public void onUserConsentPromptedResult(boolean isPrompted) {
                            LogTool.i(TAG, "user consent prompt is shown: %s", String.valueOf(isPrompted));
                        }

                        @Override
                        public void onUserConsentAccepted() {
                            LogTool.i(TAG, "user consent accepted.");
                        }
                    });
                    return null;
                })));
        return items;
    }

    /**
     * The last listener passed to a prompt method; onALSDKInitialized also reads it.
     * progressListener is set only by promptUserConsentImmediately and is reported ConsentDone
     * when the dialog is dismissed.
     */
    private ZenUserConsentListener userConsentListener;
    private ZenUserConsentProgressListener progressListener;

    /**
     * Reports ConsentStarted first, then converts the listener callbacks into progress values.
     * Shown becomes ConsentPrivacyPrompted, not shown becomes ConsentDone, and accepted becomes
     * ConsentPrivacyAccepted, while the dialog's dismissal sends ConsentDone later.
     */
    public void promptUserConsentImmediately(Activity activity, ZenUserConsentProgressListener progressListener) {
        this.progressListener = progressListener;
        if (progressListener != null) {
            progressListener.onUserConsentProgress(ConsentProgress.ConsentStarted.getValue());
        }
        promptUserConsentImmediatelyImpl(activity, new ZenUserConsentListener() {
            @Override
            public void onUserConsentPromptedResult(boolean isPrompted) {
                if (isPrompted) {
                    if (progressListener != null) {
                        progressListener.onUserConsentProgress(ConsentProgress.ConsentPrivacyPrompted.getValue());
                    }
                } else {
                    if (progressListener != null) {
                        progressListener.onUserConsentProgress(ConsentProgress.ConsentDone.getValue());
                    }
                }
            }

            @Override
            public void onUserConsentAccepted() {
                if (progressListener != null) {
                    progressListener.onUserConsentProgress(ConsentProgress.ConsentPrivacyAccepted.getValue());
                }
            }
        });
    }

    /**
     * Unlike promptUserConsent, this path never waits for the server check; it uses whatever
     * decideUserConsentType has cached or decides now.
     */
    void promptUserConsentImmediatelyImpl(Activity activity, ZenUserConsentListener userConsentListener) {
        this.userConsentListener = userConsentListener;
        if (!shouldPromptUserConsent()) {
            LogTool.i(TAG, "check shouldPromptUserConsent failed.");
            if (userConsentListener != null) {
                userConsentListener.onUserConsentPromptedResult(false);
            }
            return;
        }

        if (activity == null) {
            LogTool.e(TAG, "Invalid param, activity is null.");
            if (userConsentListener != null) {
                userConsentListener.onUserConsentPromptedResult(false);
            }
            return;
        }

        // None and Undetermined both report false; Undetermined cannot actually come back because
        // the decide method always replaces it.
        ConsentType consentType = decideUserConsentType();
        switch (consentType) {
            case GDPR:
                promptGDPRConsent(activity, userConsentListener);
                break;
            case CCPA:
                promptCCPAConsent(activity, userConsentListener);
                break;
            case None:
            case Undetermined:
                if (userConsentListener != null) {
                    userConsentListener.onUserConsentPromptedResult(false);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread. When the AL consent flow is used, SDK initialization is
     * treated as acceptance, and the stored listener is called once and then cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onALSDKInitialized(ZenALSDKInitialized event) {
        LogTool.d(TAG, "onALSDKInitialized");
        if (ZenApp.INSTANCE.isUseALConsentFlow()) {
            if (userConsentListener != null) {
                userConsentListener.onUserConsentAccepted();
                userConsentListener = null;
            }
        }
    }

    /**
     * Uses a 500 ms wait for a pending server check.
     */
    public void promptUserConsent(Activity activity, ZenUserConsentListener userConsentListener) {
        promptUserConsent(activity, 500, userConsentListener);
    }

    /**
     * The listener is stored before any check, so onALSDKInitialized can reach it even when this
     * call reports false.
     */
    public void promptUserConsent(Activity activity, long timeoutMils, ZenUserConsentListener userConsentListener) {
        this.userConsentListener = userConsentListener;
        if (locationReader == null) {
            LogTool.e(TAG, "ZenUserConsent is not initialized properly, did you call ZenApp.getInstance().onActivityCreated first?");
            if (userConsentListener != null) {
                userConsentListener.onUserConsentPromptedResult(false);
            }
            return;
        }
        // The debug log below distinguishes "already consented" from "not consented" only through
        // the flag.
        if (!shouldPromptUserConsent()) {
            LogTool.d(TAG, "No need to prompt user consent: %s, consentedPrivacyPolicyUrl: %s, privacyPolicyUrl: %s",
                    hasGotUserConsent ? "already got user consent" : "not get user consent.", consentedPrivacyPolicyUrl,
                    privacyPolicyUrl);
            if (userConsentListener != null) {
                userConsentListener.onUserConsentPromptedResult(false);
            }
            return;
        }

        // EU is decided by DeviceTool and prompts at once; a US device additionally needs the
        // server region to decide on CCPA.
        if (locationReader.isInEU()) {
            LogTool.i(TAG, "get user consent at EU, prompt GDPR consent.");
            promptGDPRConsent(activity, userConsentListener);
        } else if (locationReader.isInUS()) {
            // Done compares the region now, Checking polls every 50 ms until timeoutMils runs out,
            // and Init or Failed reports false.
            if (locationReader.getCheckStatus() == CHECK_PRIVACY_STATUS.Done) {
                checkAndPromptCCPAConsent(activity, userConsentListener);
            } else if (locationReader.getCheckStatus() == CHECK_PRIVACY_STATUS.Checking) {
                checkStatusResultDelay(activity, userConsentListener, 50L, timeoutMils);
            } else {
                LogTool.e(TAG, "location is in US but can not check region info with server.");
                if (userConsentListener != null) {
                    userConsentListener.onUserConsentPromptedResult(false);
                }
            }
        } else {
            LogTool.i(TAG, "location is not in EU or US, no user consent prompt happens.");
            if (userConsentListener != null) {
                userConsentListener.onUserConsentPromptedResult(false);
            }
        }
    }

    /**
     * Prompts CCPA only for an exact "US-CA" country-region string; e.g. "US-NY" or "US-" reports
     * false.
     */
    void checkAndPromptCCPAConsent(Activity activity, ZenUserConsentListener userConsentListener) {
        if (locationReader.getCountryRegion().equals(CALIFORNIA_REGION_CODE)) {
            promptCCPAConsent(activity, userConsentListener);
        } else {
            LogTool.i(TAG, "CCPA user consent is not prompted because user is not in USCA.");
            if (userConsentListener != null) {
                userConsentListener.onUserConsentPromptedResult(false);
            }
        }
    }

    /**
     * Polls the check status on the activity's main looper. Each round waits delayMil and then
     * recurses with timeoutMils reduced by delayMil.
     */
    void checkStatusResultDelay(Activity activity, ZenUserConsentListener userConsentListener, long delayMil, long timeoutMils) {
        if (locationReader.getCheckStatus() == CHECK_PRIVACY_STATUS.Init) {
            LogTool.e(TAG, "checkStatusResultDelay, check user consent is properly initialized.");
            if (userConsentListener != null) {
                userConsentListener.onUserConsentPromptedResult(false);
            }
            return;
        }

        // With 500 and 50, delays are scheduled for 500, 450 … 0; after the 11th tick (about 550
        // ms) a still-Checking status recurses with -50 and gives up here.
        if (timeoutMils < 0) {
            LogTool.e(TAG, "checkStatusResultDelay timeout");
            if (userConsentListener != null) {
                userConsentListener.onUserConsentPromptedResult(false);
            }
            return;
        }
        new Handler(activity.getMainLooper()).postDelayed(() -> {
            if (locationReader.getCheckStatus() == CHECK_PRIVACY_STATUS.Failed) {
                LogTool.e(TAG, "checkStatusResultDelay, locationReader.getCheckStatus failed.");
                if (userConsentListener != null) {
                    userConsentListener.onUserConsentPromptedResult(false);
                }
                return;
            } else if (locationReader.getCheckStatus() == CHECK_PRIVACY_STATUS.Checking) {
                // The same activity and listener are carried into each round.
                checkStatusResultDelay(activity, userConsentListener, delayMil, timeoutMils - delayMil);
                return;
            } else if (locationReader.getCheckStatus() == CHECK_PRIVACY_STATUS.Done) {
                checkAndPromptCCPAConsent(activity, userConsentListener);
                return;
            }
            LogTool.e(TAG, "checkStatusResultDelay, locationReader.getCheckStatus unknown.");
            if (userConsentListener != null) {
                userConsentListener.onUserConsentPromptedResult(false);
            }
        }, delayMil);
    }

    /**
     * Stores the type in memory and preferences, then records URL and version. It then notifies
     * the listener, with listener errors caught separately so the UserConsentAccepted event is
     * still posted.
     */
    void setGotUserConsent(String url, int privacypolicyversion, String consentType, ZenUserConsentListener userConsentListener) {
        try {
            this.consentType = consentType;
            setGotUserConsentWithUrl(url, privacypolicyversion);
            if (preferences != null) {
                preferences.edit().putString(ZEN_GOT_USER_CONSENT_TYPE_KEY, consentType).apply();
            }
            if (userConsentListener != null) {
                try {
                    userConsentListener.onUserConsentAccepted();
                } catch (Exception e) {
                    LogTool.e(TAG, e.getLocalizedMessage());
                }
            }
            EventBus.getDefault().post(new ZenEvents.UserConsentAccepted(url, privacypolicyversion, consentType));
        } catch (Exception e) {
            LogTool.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Public entry that records consent in memory, announces it and then persists it; with no
     * preferences, only memory changes.
     */
    public void setGotUserConsentWithUrl(String url, int privacypolicyversion) {
        hasGotUserConsent = true;
        consentedPrivacyPolicyUrl = url;
        consentedPrivacyPolicyVersion = privacypolicyversion;

        // Posted before the write, so listeners read the new in-memory values even if persisting
        // is skipped.
        EventBus.getDefault().post(new ZenEvents.UserConsentDataChanged(this));
        SharedPreferences preferences = this.preferences;
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null)
            return;
        editor.putBoolean(ZEN_GOT_USER_CONSENT_KEY, hasGotUserConsent);
        editor.putString(ZEN_GOT_USER_CONSENT_PRIVACY_POLICY_URL, consentedPrivacyPolicyUrl);
        editor.putInt(ZEN_GOT_USER_CONSENT_PRIVACY_POLICY_VERSION, consentedPrivacyPolicyVersion);
        // Also makes the consented URL the current one, but leaves privacyPolicyVersion unchanged.
        privacyPolicyUrl = consentedPrivacyPolicyUrl;
        editor.putString(ZEN_CURRENT_PRIVACY_POLICY_URL, privacyPolicyUrl);
        editor.apply();
    }

    /**
     * Runs on the UI thread. It reports true to the listener once the dialog is shown, and false
     * if anything throws while building it.
     */
    private void promptConsentDialogWithType(Activity activity, ZenUserConsentListener userConsentListener, String consentType) {
        activity.runOnUiThread(() -> {
            try {
                String title;
                String desc;
                // With earlier consent the update wording is used whatever the type; the type only
                // chooses the text for a first-time prompt.
                if (hasGotUserConsent) {
                    title = context.get().getString(R.string.TID_UI_PRIVACYUPDATE_TITLE);
                    desc = String.format(context.get().getText(R.string.TID_UI_PRIVACYUPDATE_DESC).toString(), privacyPolicyUrl);
                } else {
                    // Each description string is a format with the policy URL substituted, then
                    // rendered as HTML by promptAlertDialog.
                    if (consentType.equals(CONSENT_TYPE_GDPR)) {
                        title = context.get().getString(R.string.TID_UI_IMPORTANT_NEWS);
                        desc = String.format(context.get().getText(R.string.TID_UI_PRIVACY_UPDATA).toString(), privacyPolicyUrl);
                    } else if (consentType.equals(CONSENT_TYPE_CCPA)) {
                        title = context.get().getString(R.string.TID_UI_IMPORTANT_NEWS);
                        desc = String.format(context.get().getText(R.string.TID_UI_PRIVACY_CCPA).toString(), privacyPolicyUrl);
                    } else {
                        // Caught below and reported as not prompted.
                        throw new IllegalArgumentException("consentType should be either gdpr or ccpa.");
                    }
                }
                promptAlertDialog(title, desc, context.get().getString(R.string.TID_UI_ACCEPT), activity, userConsentListener, consentType);
                LogTool.i(TAG, "user consent for %s prompted.", consentType);
                if (userConsentListener != null) {
                    userConsentListener.onUserConsentPromptedResult(true);
                }
            } catch (Exception e) {
                if (userConsentListener != null) {
                    userConsentListener.onUserConsentPromptedResult(false);
                }
                e.printStackTrace();
            }
        });
    }

    private void promptGDPRConsent(Activity activity, ZenUserConsentListener userConsentListener) {
        promptConsentDialogWithType(activity, userConsentListener, CONSENT_TYPE_GDPR);
    }

    private void promptCCPAConsent(Activity activity, ZenUserConsentListener userConsentListener) {
        promptConsentDialogWithType(activity, userConsentListener, CONSENT_TYPE_CCPA);
    }

    /**
     * Opens the current policy URL in ZenWebViewActivity on the UI thread. It does nothing, apart
     * from logging, without an activity or a URL.
     */
    public void showPrivacyPolicy(Activity activity) {
        if (activity == null) {
            LogTool.e(TAG, "showPrivacyPolicy failed, activity is null.");
            return;
        }
        if (privacyPolicyUrl == null || privacyPolicyUrl.isEmpty()) {
            LogTool.e(TAG, "showPrivacyPolicy failed, no valid privacyPolicyUrl exists.");
            return;
        }
        activity.runOnUiThread(() -> {
            Intent myIntent = new Intent(activity, ZenWebViewActivity.class);
            myIntent.putExtra("url", privacyPolicyUrl);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, myIntent);
        });
    }

    /**
     * Adds a ClickableSpan over the same range and with the same flags as the given URLSpan. The
     * URLSpan is not removed, so both stay attached.
     */
    private void setLinkClickable(final Context context, final SpannableStringBuilder clickableHtmlBuilder,
                                         final URLSpan urlSpan, String consentType) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        // A click opens the link in the app's web view and posts UserConsentLinkViewed with the
        // consent type and whether consent already existed.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LogTool.i(TAG, "onClick url: %s", urlSpan.getURL());
                Intent myIntent = new Intent(context, ZenWebViewActivity.class);
                myIntent.putExtra("url", urlSpan.getURL());
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, myIntent);
                EventBus.getDefault().post(new ZenEvents.UserConsentLinkViewed(urlSpan.getURL(), consentType,
                        hasGotUserConsent));
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    private CharSequence getClickableHtml(Context context, Spanned html, String consentType) {
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(html);
        // Collects every URLSpan that Html.fromHtml produced, so each link in the description gets
        // the in-app handler.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, html.length(), URLSpan.class);

        for (final URLSpan span : urls) {
            setLinkClickable(context, clickableHtmlBuilder, span, consentType);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Shows the policy dialog with only an accept button. Accepting records consent, dismissal
     * reports ConsentDone, and the dialog cannot be cancelled.
     */
    private void promptAlertDialog(String title, String desc, String confirmText, Activity activity, ZenUserConsentListener userConsentListener,
                                   String consentType) {
        ContextThemeWrapper dialog_style = new ContextThemeWrapper(activity, R.style.AppTheme2);
       MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(dialog_style, R.style.MaterialAlertDialog_Policy)
                .setTitle(title)
                .setMessage(getClickableHtml(activity, Html.fromHtml(desc), consentType))
                .setPositiveButton(confirmText, (dialog, which) -> {
                    // Reads privacyPolicyUrl and privacyPolicyVersion when the button is tapped,
                    // so a server update arriving while the dialog is open is what gets recorded.
                    setGotUserConsent(privacyPolicyUrl, privacyPolicyVersion, consentType, userConsentListener);
                })
                .setOnDismissListener(dialogInterface -> {
                    if (progressListener != null) {
                        progressListener.onUserConsentProgress(ConsentProgress.ConsentDone.getValue());
                    }
                });


        AlertDialog dialog = builder.show();
        // Applied after show, on the dialog itself, so that back presses and outside taps do not
        // close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        EventBus.getDefault().post(new ZenEvents.UserConsentPrompted(privacyPolicyUrl, consentType,
                hasGotUserConsent));
        // The message view exists only after show(); without LinkMovementMethod the spans would
        // not receive taps.
        TextView message = dialog.findViewById(android.R.id.message);
        message.setAutoLinkMask(Linkify.WEB_URLS);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        // keep only the accept button visible
        ViewGroup buttonPanel = (ViewGroup) dialog.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
        // Hides every sibling of the positive button in its parent panel, leaving accept as the
        // only way out.
        for (int i = 0; i < buttonPanel.getChildCount(); i++) {
            View btn = buttonPanel.getChildAt(i);
            if (btn != dialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
                btn.setVisibility(View.GONE);
            }
        }
    }

    public LocationReader getLocationReader() {
        return locationReader;
    }

    /**
     * Writes a fixed line through Logger.d and then starts the activity, doing nothing when the
     * intent is null.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as the Activity variant but starts through a Context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Holds the server country and region plus the check status, with status access synchronized
     * on the reader. EU and US membership come from DeviceTool, not from these fields.
     */
    public static class LocationReader {
        Context context;
        String country;
        String region;

        /**
         * Shared instance handed out by getInstance; the test subclasses are separate objects.
         */
        static LocationReader instance;
        CHECK_PRIVACY_STATUS status = CHECK_PRIVACY_STATUS.Init;

        private LocationReader(Context context) {
            this.context = context;
        }

        public boolean isInEU() {
            return DeviceTool.isInEU(context);
        }

        public boolean isInUS() {
            return DeviceTool.isInUS(context);
        }

        /**
         * True only for a country of exactly "CN"; a null country gives false.
         */
        public boolean isInCN() {
            return country != null && country.equals("CN");
        }

        /**
         * Goes through getCountryRegion, so subclasses that override it change this answer too.
         */
        public boolean isInUSCA() {
            return getCountryRegion().equals(CALIFORNIA_REGION_CODE);
        }

        /**
         * Not synchronized; the first caller creates the instance with its context.
         */
        static LocationReader getInstance(Context context) {
            if (instance == null) {
                instance = new LocationReader(context);
            }
            return instance;
        }

        synchronized CHECK_PRIVACY_STATUS getCheckStatus() {
            return status;
        }

        synchronized void setStatus(CHECK_PRIVACY_STATUS stat) {
            status = stat;
        }

        /**
         * Storing a location always marks the check Done, even when both values are empty.
         */
        synchronized void setCountryRegion(String country, String region) {
            this.country = country;
            this.region = region;
            status = CHECK_PRIVACY_STATUS.Done;
        }

        /**
         * Null parts become empty, so country "US" and region null give "US-", and both null give
         * "-".
         */
        synchronized String getCountryRegion() {
            String locationString = "";
            if (country != null) {
                locationString += country;
            }
            locationString += "-";
            if (region != null) {
                locationString += region;
            }
            return locationString;
        }
    }

    /**
     * Test reader that always reports a finished check in California, so both the immediate and
     * the location-based paths choose CCPA.
     */
    static class LocationReaderUSCA extends LocationReader {
        LocationReaderUSCA(Context ctx) {
            super(ctx);
        }

        @Override
        synchronized CHECK_PRIVACY_STATUS getCheckStatus() {
            return CHECK_PRIVACY_STATUS.Done;
        }


        @Override
        public boolean isInEU() {
            return false;
        }

        @Override
        public boolean isInUS() {
            return true;
        }

        @Override
        synchronized String getCountryRegion() {
            return CALIFORNIA_REGION_CODE;
        }
    }

    /**
     * Test reader that forces EU membership only; status and country-region still come from its
     * own fields.
     */
    static class LocationReaderEU extends LocationReader {
        LocationReaderEU(Context ctx) {
            super(ctx);
        }

        @Override
        public boolean isInEU() {
            return true;
        }

        @Override
        public boolean isInUS() {
            return false;
        }
    }

    /**
     * Test reader whose check never finishes, so promptUserConsent on it keeps polling until the
     * timeout reports false.
     */
    static class LocationReaderChecking extends LocationReader {
        LocationReaderChecking(Context ctx) {
            super(ctx);
        }

        @Override
        synchronized CHECK_PRIVACY_STATUS getCheckStatus() {
            return CHECK_PRIVACY_STATUS.Checking;
        }


        @Override
        public boolean isInEU() {
            return false;
        }

        @Override
        public boolean isInUS() {
            return true;
        }

        @Override
        synchronized String getCountryRegion() {
            // A US region other than California, so isInUSCA is false on this reader.
            return "US-NY";
        }
    }
}
