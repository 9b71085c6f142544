/*
 * Shows the queued tracking packages for one provider and keeps that list current while the screen
 * is open. onCreate reads the provider name and the first list from the Intent, draws them once
 * through rebuild, and then registers with EventBus. Each queue-change event for the same provider
 * replaces packageList and redraws it. rebuild and rebuildItems share packageList, which may be
 * null.
 */
package com.velsavan.tracking.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavan.core.ui.ZenListViewAdapter;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.tracking.R;
import com.velsavan.tracking.serializable.TKPackage;
import com.velsavan.tracking.serializable.TKPackageQueue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TKPackageQueueActivity extends AppCompatActivity {
    /**
     * Null when the Intent carries no list or an event supplies none; rebuild shows a count of 0
     * and rebuildItems returns no rows in that case.
     */
    List<TKPackage> packageList;
    ListView packageQueueView;
    TextView packCountTextView;
    String providerName;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tk_packagequeue);
        packCountTextView = findViewById(R.id.pack_count);
        // Incoming queue events are matched against this name.
        providerName = getIntent().getExtras().getString("providerName");
        url = getIntent().getExtras().getString("url");
        packageList = (List<TKPackage>)getIntent().getSerializableExtra("packageList");

        rebuild();
        // The isRegistered check keeps the activity from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void rebuild() {
        packageQueueView = findViewById(R.id.list_package_queue);
        // Each rebuild creates a new adapter instead of updating the old one, so the whole list is
        // redrawn.
        packageQueueView.setAdapter(new ZenListViewAdapter(rebuildItems(), this));
        if (packageList != null) {
            packCountTextView.setText(String.valueOf(packageList.size()));
        } else {
            packCountTextView.setText("0");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHTTPPackageSent(TKPackageQueue.TKPackageQueueChangedEvent event) {
        // Events with an empty provider name or another provider's name are ignored, so this
        // screen only follows its own provider's queue.
        if (TextUtils.isEmpty(event.getProviderName()) || !event.getProviderName().equals(providerName)) {
            return;
        }
        packageList = event.getPackageList();
        rebuild();
    }

    List<ListItem> rebuildItems() {
        List<ListItem> retList = new ArrayList<>();
        if (packageList != null && !packageList.isEmpty()) {
            for (TKPackage pack: packageList) {
                retList.add(new TKPackageItem(pack));
            }
        }
        return retList;
    }
}
