/*
 * Wraps a single WebLoader that is keyed by URL, and gates display on it. preload starts a load at
 * most once per URL, and isReady needs the URL to be both known to the loader and loaded. show
 * attaches a page to a container only when it is ready, and hide detaches whatever is in the
 * container.
 */
package com.velsavan.crosspromote.web;

import android.content.Context;
import android.view.ViewGroup;

import com.velsavan.crosspromote.web.WebLoader;

public class WebPromoteManager {
    public WebLoader loader;

    public static WebPromoteManager instance;
    public static final Object LOCK = new Object();

    public WebPromoteManager(Context context) {
        loader = new WebLoader(context);
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * one.
     */
    public static WebPromoteManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new WebPromoteManager(context);
            }
        }
        return instance;
    }

    public boolean isReady(String url) {
        return loader.contains(url) && loader.isLoaded(url);
    }

    public void preload(String url) {
        // Any URL the loader already holds is skipped, whether or not its load has finished, so
        // repeated preload calls don't restart it.
        if (loader.contains(url)) {
            return;
        }
        loader.load(url);
    }

    public boolean show(final String url, final ViewGroup container) {
        if (!isReady(url)) {
            return false;
        }

        loader.attach(url, container);

        return true;
    }

    public boolean hide(ViewGroup container) {
        loader.detach(container);
        return true;
    }
}
