package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A social SDK adapter: initialised once with its config and the game's activity, then handed
 * the activity's lifecycle by ZenSocialManager.
 */
public interface ZenSocialSDKAdapter
{
	void init(ZenSocialSDKAdapterConfig conf, Activity activity);

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	void onStart();

	void onStop();

	void onPause();

	void onResume();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);
}
