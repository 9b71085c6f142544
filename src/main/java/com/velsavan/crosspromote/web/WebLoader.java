/*
 * Preloads pages in WebViews keyed by URL. load creates a JavaScript-enabled WebView and starts
 * loading; when the page finishes, its URL is added to loaded; attach moves the cached view into a
 * container. The finish callback fills loaded while other callers read it, so loaded is guarded by
 * its own lock.
 */
package com.velsavan.crosspromote.web;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads cross-promotion pages in WebViews ahead of time, so a loaded page can be shown at once.
 */
public class WebLoader {
    private final Context context;
    final Map<String, WebView> views = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public WebLoader(Context context) {
        // Holding the application context keeps the cached WebViews from holding on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public boolean contains(String url) {
        return views.containsKey(url);
    }

    public boolean isLoaded(String url) {
        synchronized (loaded) {
            return loaded.contains(url);
        }
    }

    public void load(final String url) {
        WebView view = new WebView(context);
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String finishedUrl) {
                synchronized (loaded) {
                    // The requested url is recorded, not finishedUrl, so after a redirect isLoaded
                    // still answers for the URL that load was called with.
                    loaded.add(url);
                }
            }
        });
        // Loading the same URL again replaces the earlier view in the map.
        views.put(url, view);
        view.loadUrl(url);
    }

    public void attach(String url, ViewGroup container) {
        WebView view = views.get(url);
        // The view is removed from its current parent first, because a View can have only one
        // parent and addView would otherwise throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void detach(ViewGroup container) {
        container.removeAllViews();
    }
}
