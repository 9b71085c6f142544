package com.velsavan.core;

import android.app.Activity;

/**
 * Told how an HTML dialog (ZenHTMLActivity) ended: a key sent by the page, or why it did not show.
 */
public interface ZenHTMLListener {
    void onFailure(String reason);

    void onHTMLResult(String key, Activity activity);
}
