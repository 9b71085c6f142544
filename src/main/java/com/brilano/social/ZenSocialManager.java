/*
 * Fans Android activity lifecycle events out to a process-wide list of social SDK adapters, and
 * hands runnables to a game listener for the GL thread. A lazily created singleton holds the
 * adapters in registration order, and each forwarding method calls them in that order. onDestroy
 * forwards first and then drops the singleton. The next getInstance therefore builds an empty
 * manager with no adapters and no listener until they are registered and set again.
 */
package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilano.tortanix.ZenGameListener;

import java.util.ArrayList;
import java.util.List;

public class ZenSocialManager implements ZenSocialSDKAdapter
{
	private List<ZenSocialSDKAdapter> mSocialManagers;
	private static ZenSocialManager mInstance = null;
	private ZenGameListener mGameListener = null;

	private ZenSocialManager()
	{
		mSocialManagers = new ArrayList<ZenSocialSDKAdapter>();
	}

	public static ZenSocialManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ZenSocialManager();
		}

		return mInstance;
	}

	public void RegisterSocialManager(ZenSocialSDKAdapter manager)
	{
		mSocialManagers.add(manager);
	}

	public void setGameListener(ZenGameListener gameListener)
	{
		mGameListener = gameListener;
	}

	public void runOnGLThread(Runnable runnableCode)
	{
		// Without a game listener the runnable is silently dropped, so GL-thread callbacks sent
		// before setGameListener, or after onDestroy, never run.
		if (mGameListener != null)
		{
			mGameListener.runOnGLThread(runnableCode);
		}
	}

	/**
	 * Does nothing, so registered adapters are not initialized through the manager and need their
	 * own init call.
	 */
	@Override
	public void init(ZenSocialSDKAdapterConfig conf, Activity activity)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		for (ZenSocialSDKAdapter adapter : mSocialManagers)
		{
			adapter.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onDestroy()
	{
		for (ZenSocialSDKAdapter adapter : mSocialManagers)
		{
			adapter.onDestroy();
		}

		mInstance = null;
	}

	@Override
	public void onStart()
	{
		for (ZenSocialSDKAdapter adapter : mSocialManagers)
		{
			adapter.onStart();
		}
	}

	@Override
	public void onStop()
	{
		for (ZenSocialSDKAdapter adapter : mSocialManagers)
		{
			adapter.onStop();
		}
	}

	@Override
	public void onPause()
	{
		for (ZenSocialSDKAdapter adapter : mSocialManagers)
		{
			adapter.onPause();
		}
	}

	@Override
	public void onResume()
	{
		for (ZenSocialSDKAdapter adapter : mSocialManagers)
		{
			adapter.onResume();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (ZenSocialSDKAdapter adapter : mSocialManagers)
		{
			adapter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		for (ZenSocialSDKAdapter adapter : mSocialManagers)
		{
			adapter.onNewIntent(intent);
		}
	}
}
