package com.brilano.tortanix;

import android.widget.FrameLayout;

/**
 * Game module needs provide the following function.
 * 
 * A class that implement ZenGameListener must be passed to TortaNix manager.
 * 
 * Then the game module can get the following information.
 * 
 */

public interface ZenGameListener {
	/**
	 * Layout the SDK can add its views to.
	 */
	FrameLayout getFrameLayout();

	/**
	 * used for identity a user.
	 */
	String getAdjustId();

	/**
	 * pass a runnable to native thread for execution, will be finished in
	 * another native thread.
	 */
	void runOnGLThread(Runnable r);
	
	/**
	 * pass a runnable to native thread for execution, will be finished in java thread.
	 */
	void runOnJavaThread(Runnable r);
	

}
