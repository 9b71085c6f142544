/*
 * Hosts a cross-promotion web page in its own screen. onCreate reads the "url" extra, gets the
 * shared WebPromoteManager and asks it to put the preloaded page into the cp_container view;
 * onDestroy asks it to take the page out again. The extras bundle must be present, because
 * getExtras() is dereferenced directly. If the page is not ready, show returns false and the
 * container stays empty.
 */
package com.velsavan.crosspromote;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavan.ad.R;
import com.velsavan.crosspromote.web.WebPromoteManager;

public class CrossPromoteActivity extends AppCompatActivity {

    public static final String LOG_TAG = "tortanixCrossPromoteActivity";

    public WebPromoteManager webManager;
    public String url;

    public CrossPromoteActivity() {

    }

    public ViewGroup getContainer() {
        return findViewById(R.id.cp_container);
    }

    /**
     * The single View parameter matches the signature Android uses for onClick handlers declared
     * in XML.
     */
    public void onClose(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cross_promote);

        url = getIntent().getExtras().getString("url");
        // If the shared manager already exists, this context is ignored and the existing instance
        // is returned.
        webManager = WebPromoteManager.getInstance(getApplicationContext());
        webManager.show(url, getContainer());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same container lookup as onCreate, so the detach targets the view the page was
        // attached to.
        webManager.hide(getContainer());
    }

    @Override
    public void onStart() {
        super.onStart();

        ZenLog.logInfo(LOG_TAG, "onStart");
    }
}
