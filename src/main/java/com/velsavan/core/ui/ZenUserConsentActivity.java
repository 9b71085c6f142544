/*
 * Lists the user consent properties from ZenApp and rebuilds that list whenever a
 * UserConsentDataChanged event is posted on EventBus, so the screen follows consent changes while
 * it is open.
 */
package com.velsavan.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.velsavan.core.R;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenEvents;
import com.velsavan.core.ui.listview.ListItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZenUserConsentActivity extends Activity {

	ListView debugList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zen_core_user_consent);

		debugList = findViewById(R.id.user_consent_list);
		rebuild();

		// EventBus throws if the same subscriber registers twice, so the check keeps a repeat
		// registration from failing.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops change events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * MAIN mode runs the rebuild on the UI thread, because it replaces the list's adapter.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserConsentDataChanged(ZenEvents.UserConsentDataChanged event) {
		rebuild();
	}

	/**
	 * Each call reads the current properties again and swaps in a new adapter rather than updating
	 * the old one.
	 */
	void rebuild() {
		List<ZenListProperty> properties = ZenApp.INSTANCE.getUserConsent().getProperties();
		List<ListItem> listItems = createItemsFromProperties(properties);
		debugList.setAdapter(new ZenListViewAdapter(listItems, this));
	}

	List<ListItem> createItemsFromProperties(List<ZenListProperty> items) {
		return ListItem.createItemsFromProperties(items, this);
	}
}
