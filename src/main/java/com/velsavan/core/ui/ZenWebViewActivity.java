/*
 * Opens a URL in an in-app WebView: showWebViewActivity starts this activity with the URL as an
 * extra, and onCreate loads it, shows a progress bar while loading and closes on the close button.
 */
package com.velsavan.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velsavan.core.R;

/**
 * Shows the page of the "url" extra (policy links, links of HTML dialogs) with a close button.
 */
public class ZenWebViewActivity extends Activity {

    public static void showWebViewActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, ZenWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zen_web_view);

        String url = getIntent().getStringExtra("url");
        // Without a url extra, the activity closes at once.
        if (url == null) {
            finish();
            return;
        }
        ProgressBar progressBar = findViewById(R.id.progressBar);
        WebView webView = findViewById(R.id.zen_web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows while progress is under 100 and hides at 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(url);
        findViewById(R.id.button_close_img).setOnClickListener(v -> finish());
    }
}
