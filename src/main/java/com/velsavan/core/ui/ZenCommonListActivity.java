/*
 * Shows a list of ListItem entries full screen by hosting one ZenCommonListFragment. The static
 * start methods park the list in itemMap under its hashCode and pass only that key, a title and an
 * optional auto-close delay in the intent. onCreate looks the list up again, adds the fragment
 * once and schedules finish when a delay was given; onDestroy drops the map entry only when the
 * activity is really finishing.
 */
package com.velsavan.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.safedk.android.utils.Logger;
import com.velsavan.core.ui.listview.ListItem;

import java.util.HashMap;
import java.util.List;

public class ZenCommonListActivity extends AppCompatActivity {

    private static final String CommonListFragmentTag = "CommonListFragment";
    /**
     * Lists are handed over through this static map because Intent extras carry only the hash key;
     * an entry is removed when its activity finishes.
     */
    private static HashMap<Integer, List<ListItem>> itemMap = new HashMap<>();

    public static void startCommonListActivity(List<ListItem> itemList, String title, Context context) {
        Intent intent = new Intent(context, ZenCommonListActivity.class);
        // Lists with equal contents have equal hashCode, so they share one key and the later put
        // replaces the earlier entry.
        itemMap.put(itemList.hashCode(), itemList);
        intent.putExtra("index", itemList.hashCode());
        intent.putExtra("title", title);

        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    public static void startCommonListActivity(List<ListItem> itemList, String title, int autoClose, Context context) {
        Intent intent = new Intent(context, ZenCommonListActivity.class);
        itemMap.put(itemList.hashCode(), itemList);
        intent.putExtra("index", itemList.hashCode());
        intent.putExtra("title", title);
        // Delay in milliseconds before onCreate calls finish; for example 3000 closes the screen
        // after three seconds, and zero or less disables it.
        intent.putExtra("autoClose", autoClose);

        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        int index = getIntent().getIntExtra("index", 0);
        // With no entry, as when the key is absent and defaults to 0 or the entry was removed, the
        // activity stays open with no content.
        if (!itemMap.containsKey(index)) {
            return;
        }

        String title = getIntent().getStringExtra("title");

        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(CommonListFragmentTag);
        // After recreation the tagged fragment is still attached, so this check keeps a second
        // copy from being added.
        if (fragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment listFragment = new ZenCommonListFragment(itemMap.get(index), title);
            transaction.add(android.R.id.content, listFragment, CommonListFragmentTag);
            transaction.commit();
        }

        int auto_close = getIntent().getIntExtra("autoClose", 0);
        if (auto_close > 0) {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(this::finish, auto_close);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            itemMap.remove(getIntent().getIntExtra("index", 0));
        }
    }

    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
