/*
 * Shows the tracking debug screens behind a bottom navigation bar. Most items navigate straight to
 * their destination. The user-act item first loads the debug events on the module's executor, then
 * navigates with them as arguments on the UI thread.
 */
package com.velsavan.tracking.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velsavan.core.LogTool;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;
import com.velsavan.tracking.manager.useract.TKUserActEventsReader;

import java.util.ArrayList;

/**
 * Hosts the tracking debug screens: the providers, the test events to trigger, and the user-act
 * events the server holds for debugging.
 */
public class TKDebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tk_debug);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation_view);
        bottomNavigationView.setOnItemSelectedListener(item -> {
            // This destination needs its data first, so it skips direct navigation.
            if (item.getItemId() == R.id.fragment_tk_user_act_events) {
                showUserActEvents();
            } else {
                getNavController().navigate(item.getItemId());
            }
            // Returning true marks the item as selected in the bar.
            return true;
        });
    }

    private NavController getNavController() {
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    private void showUserActEvents() {
        TKManager.getInstance().getExecutorService().submit(() -> {
            ArrayList<TKSDKEvent> events = new ArrayList<>();
            try {
                // The load runs on the executor thread; an exception, a null response or an
                // invalid response leaves the list empty, so the screen still opens.
                TKUserActEventsReader.TKUserActEventsResponse resp = new TKUserActEventsReader(this).loadUserActDebugEvents();
                if (resp != null && resp.isValid() && resp.events != null) {
                    events = resp.events;
                }
            } catch (Exception e) {
                LogTool.e("tortanix", "loadUserActDebugEvents failed: " + e);
            }
            Bundle args = new Bundle();
            // TKSDKEvent is Parcelable, as putParcelableArrayList requires, so the list travels in
            // the navigation arguments.
            args.putParcelableArrayList("events", events);
            // Navigation has to happen on the UI thread, hence the hop back from the executor
            // thread.
            runOnUiThread(() -> getNavController().navigate(R.id.fragment_tk_user_act_events, args));
        });
    }
}
