package com.velsavan.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.LogTool;
import com.velsavan.core.R;
import com.velsavan.core.ZenEvents;
import com.velsavan.core.ZenHTMLListener;
import com.velsavan.core.util.FileUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ZenHTMLActivity extends Activity {

	public static final String JS_PARAM_KEY = "key";
	public static final String JS_PARAM_RECORD_ONCE = "isRecordOnlyOnce";
	public static final String ZEN_CORE_HTML_SHOWN = "com.velsavan.core.html.shown";

	private static Map<String, ZenHTMLListener> mListenerMap = new HashMap<>();
	private static int mListenerKey = 0;

	WebView webview;
	private String url;
	private String listener;
	private String htmlPath;

	/**
	 * Function to show the HTML dialog
	 *
	 * @param activity - Parent activity
	 * @param isLocal  - Whether the html is local asset or remote url
	 * @param fileName - File name or url value
	 * @return - Status of the dialog show trigger. This will return true if the dialog launch was triggered and false otherwise
	 */
	public static boolean showHTMLDialog(final Activity activity, boolean isLocal, String fileName, ZenHTMLListener listener) {

		// A local name is turned into an asset URL before the checks, so a null fileName becomes a
		// non-empty URL ending in "null" and is caught only by the asset-existence check.
		String url = isLocal ? "file:///android_asset/" + fileName : fileName;

		if (activity == null) {
			if (listener != null)
				listener.onFailure("activity is invalid");
			return false;
		}

		if (url == null || url.isEmpty()) {
			LogTool.i("HTMLDialog fileName is empty.");
			if (listener != null)
				listener.onFailure("HTMLDialog fileName is empty.");
			return false;
		}

		if (isLocal && !FileUtil.isFileExist(fileName, activity.getResources())) {
			LogTool.i("HTMLDialog local html file not exists : " + url);
			if (listener != null)
				listener.onFailure("HTMLDialog local html file not exists : " + url);

			return false;
		}

		// The once-only check and the stored entries use the full URL, so the same page loaded as
		// an asset and as a remote URL counts as two dialogs.
		if (isHTMLDialogShownInOnlyOnceMode(activity, url)) {
			LogTool.i("HTMLDialog is already shown : " + url);
			if (listener != null)
				listener.onFailure("HTMLDialog is already shown : " + url);

			return false;
		}

		// The counter is static and never reset, so each launch gets a new string key; the map
		// entry stays until the activity's onDestroy removes it.
		mListenerKey = mListenerKey + 1;
		final String listenerKey = String.valueOf(mListenerKey);
		mListenerMap.put(listenerKey, listener);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, ZenHTMLActivity.class);
				intent.putExtra("url", url);
				// The key is taken when the Runnable is queued, so a second launch in between keeps
				// its own key.
				intent.putExtra("listener", listenerKey);
				activity.startActivity(intent);
			}
		});

		return true;
	}

	/**
	 * checks if the HTML dialog is already shown in Only Once mode
	 *
	 * @param activity - current activity
	 * @param url      - unique value or url value based on local or remote respectively
	 * @return a boolean flag TRUE/FALSE based on whether dialog is shown in only once mode or not
	 */
	public static boolean isHTMLDialogShownInOnlyOnceMode(Activity activity, String url) {
		// Returns false when the set has never been written or was cleared.
		SharedPreferences preferences = activity.getSharedPreferences("zencore_pref", Context.MODE_PRIVATE);
		Set<String> set = preferences.getStringSet(ZEN_CORE_HTML_SHOWN, null);

		if (set != null && set.contains(url)) {
			return true;
		}
		return false;
	}

	/**
	 * Clears all the dialogs from Only once mode, this will make sure all
	 * the dialogs will be again available for showing
	 *
	 * @param activity - current activity
	 */
	public static void clearHTMLDialogStorage(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("zencore_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(ZEN_CORE_HTML_SHOWN);
		// commit writes synchronously, so a dialog checked right after this call is already
		// eligible again.
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zen_html);
		webview = findViewById(R.id.webview);

		webView();
	}

	private void webView() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setBackgroundColor(Color.TRANSPARENT);

		// An intent without extras or without a url closes the activity before the JavaScript
		// bridge is added or the show event is posted.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		url = bundle.getString("url");
		if (url == null) {
			finish();
			return;
		}

		listener = bundle.getString("listener");
		htmlPath = getHtmlPath();
		// The activity itself is exposed to page scripts as "app", so only methods marked
		// @JavascriptInterface, callAndroid here, can be called from JavaScript.
		webview.addJavascriptInterface(this, "app");
		webview.loadUrl(url);

		EventBus.getDefault().post(new ZenEvents.OnHTMLDialogShow(htmlPath));
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack())
			webview.goBack();
	}

	@JavascriptInterface
	public void callAndroid(String param) {
		// Runs on a WebView background thread, not the UI thread. It returns without effect when
		// the listener entry has been removed or was registered as null; the entry is read once,
		// since onDestroy may remove it meanwhile.
		ZenHTMLListener htmlListener = mListenerMap.get(listener);
		if (param.isEmpty() || (!mListenerMap.containsKey(listener)) || htmlListener == null) {
			return;
		}
		// The param must be a JSON object; for example {"key":"ok","isRecordOnlyOnce":true}
		// reports "ok" and records the URL.
		JsonObject json = JsonParser.parseString(param).getAsJsonObject();
		// callback for OnHTMLDialogAction
		if (json.has(JS_PARAM_KEY)) {
			String key = json.get(JS_PARAM_KEY).getAsString();
			htmlListener.onHTMLResult(key, this);
			EventBus.getDefault().post(new ZenEvents.OnHTMLDialogAction(htmlPath, key));
		}

		// remember this url so the dialog is not shown again
		if (json.has(JS_PARAM_RECORD_ONCE) && json.get(JS_PARAM_RECORD_ONCE) != null
				&& !json.get(JS_PARAM_RECORD_ONCE).isJsonNull()
				&& json.get(JS_PARAM_RECORD_ONCE).getAsBoolean()) {

			SharedPreferences preferences = getSharedPreferences("zencore_pref", MODE_PRIVATE);
			// The set is copied before adding, because the set returned by getStringSet must not
			// be changed in place.
			Set<String> shownSet = new HashSet<String>(preferences.getStringSet(ZEN_CORE_HTML_SHOWN, new HashSet<String>()));
			shownSet.add(url);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putStringSet(ZEN_CORE_HTML_SHOWN, shownSet);
			editor.apply();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().post(new ZenEvents.OnHTMLDialogClose(htmlPath));
		if (listener != null) {
			mListenerMap.remove(listener);
		}
		super.onDestroy();
	}

	private String getHtmlPath() {
		try {
			if (url != null)
				return Uri.parse(url).getLastPathSegment();
		} catch (Exception e) {
			LogTool.e("tortanix", "getHtmlPath failed : " + url);
		}
		return null;
	}

	private class MyWebViewClient extends WebViewClient {
		//ZEN : if hyperlink is clicked it will open in ZenWebViewActivity
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			EventBus.getDefault().post(new ZenEvents.OnHTMLDialogLinkViewed(htmlPath, url));
			ZenWebViewActivity.showWebViewActivity(ZenHTMLActivity.this, url);
			return true;
		}
	}
}
