package com.brilano.tortanix;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Cocos2d-x activity that forwards each lifecycle callback to TortaNix after the base class has
 * handled it, so the SDK always sees the engine already started, paused or stopped. Destroy is
 * forwarded only from the activity that TortaNix was initialized with.
 */
public class ZenCocos2dxActivity extends Cocos2dxActivity {

	private static final String TAG = "ZenCocos2dxActivity";
	
	private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	super.onConfigurationChanged(newConfig);
    	
    	// The stored orientation is only updated here; nothing in this class reads it back.
    	if (mLastOrientation != newConfig.orientation)
        {
            mLastOrientation = newConfig.orientation;
        }
    }
	
	@Override
	protected void onStart()
	{
		Log.v(TAG, "activity onStart");
		// If the base callback throws, TortaNix is skipped for this event; the exception is printed,
		// not rethrown.
		try
		{
			super.onStart();
			TortaNix.onStart();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop()
	{
		Log.v(TAG, "activity onStop");
		try
		{
			super.onStop();
			TortaNix.onStop();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onResume()
    {
		Log.v(TAG, "activity onResume");
		try
		{
			super.onResume();
	        TortaNix.onResume();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
	@Override
    public void onPause()
	{
		Log.v(TAG, "activity onPause");
		try
		{
			super.onPause();
			TortaNix.onPause();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
	@Override
	protected void onDestroy()
	{
		Log.v(TAG, "activity onDestroy");
		try
		{
			super.onDestroy();
			// Only the game's own activity tears the SDK down, not a second instance that finished
			// at once.
			if (TortaNix.getActivity() == this)
				TortaNix.onDestory();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the launch intent so later getIntent() calls return the newest one.
		setIntent(intent);
		TortaNix.onNewIntent(intent);
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		Log.v(TAG, "activity onActivityResult");
		try
		{
			super.onActivityResult(requestCode, resultCode, intent);
			TortaNix.onActivityResult(requestCode, resultCode, intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me)
	{
		// Every touch is reported to DetectTouchUtils before normal dispatch; the result of super
		// is returned unchanged.
		DetectTouchUtils.activityOnTouch("org.coco2dx", me);
		
		return super.dispatchTouchEvent(me);
	}
}
