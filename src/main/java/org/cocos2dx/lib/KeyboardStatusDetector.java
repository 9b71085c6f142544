/*
 * Watches a view's layout to infer whether the soft keyboard is showing, reporting show and hide
 * transitions with width and height to a listener. Each global layout measures the screen area
 * hidden below the visible window frame. A height above 200 pixels, scaled by the current edit
 * box's horizontal scale, schedules a re-check 20 ms later on the main thread; the show event
 * fires only if that re-check still finds it. Dropping below the threshold reports hide at once
 * and cancels any pending re-check.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardStatusDetector {
	/**
	 * Set and cleared only on transitions, so each show or hide is reported once until the
	 * opposite state is seen.
	 */
	boolean keyboardVisible = false;
	private static final int SOFT_KEY_BOARD_MIN_HEIGHT = 200;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private KeyboardVisibilityListener mVisibilityListener;
	private Runnable mStabilityCheckRunnable;

	public KeyboardStatusDetector(Activity act) {
		registerView(act.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	public void registerActivity(Activity act) {
		registerView(act.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	public void registerView(View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final Size calcKeyboardHeight = calcKeyboardHeight(view);
				final int keypadHeight = calcKeyboardHeight.getHeight();
				float scale = 1.0f;
				// With no edit box the scale stays 1.0; with a scale of 1.5 the threshold becomes
				// 300 pixels.
				final Cocos2dxEditBox curEditBox = Cocos2dxEditBoxHelper.getCurEditBox();
				if (curEditBox != null) {
					scale = curEditBox.getOpenGLViewScaleX();
				}

				if (keypadHeight > SOFT_KEY_BOARD_MIN_HEIGHT * scale) {
					// Skips while a re-check is pending or the keyboard is already reported, so
					// repeated layouts schedule at most one re-check.
					if (mStabilityCheckRunnable != null || keyboardVisible) {
						return;
					}
					final float minHeightScale = scale;
					// Re-check after a short delay so the keyboard is only reported once the layout has settled.
					mStabilityCheckRunnable = new Runnable() {
						@Override
						public void run() {
							final Size calcKeyboardHeight = calcKeyboardHeight(view);
							final int keypadHeight = calcKeyboardHeight.getHeight();
							if (keypadHeight > SOFT_KEY_BOARD_MIN_HEIGHT * minHeightScale) {
								if (!keyboardVisible) {
									keyboardVisible = true;
									if (mVisibilityListener != null) {
										mVisibilityListener.keyBoardShow(calcKeyboardHeight.getWidth(), keypadHeight);
									}
								}
							}
							// Cleared whether or not show fired, so a later layout can schedule
							// another re-check.
							mStabilityCheckRunnable = null;
						}
					};

					mHandler.postDelayed(mStabilityCheckRunnable, 20);
				} else if (keyboardVisible) {
					keyboardVisible = false;
					if (mVisibilityListener != null) {
						mVisibilityListener.keyBoardHide(calcKeyboardHeight.getWidth(), keypadHeight);
					}
					// Cancels a pending show check so it cannot report show just after this hide.
					removeRunningCallback();
				}
			}
		});
	}

	private void removeRunningCallback() {
		if (mStabilityCheckRunnable != null) {
			mHandler.removeCallbacks(mStabilityCheckRunnable);
			mStabilityCheckRunnable = null;
		}
	}

	private Size calcKeyboardHeight(View view) {
		//r will be populated with the coordinates of your view that area still visible.
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		// Before API 35 this counts all hidden area, top and bottom: root 2400, frame 100 to 1500
		// gives 1000.
		final int keypadHeight = view.getRootView().getHeight() - (r.bottom - r.top);

		if (Build.VERSION.SDK_INT >= 35) {
			// From API 35 only the area below the frame counts: the same numbers give 900.
			final int diff = view.getRootView().getHeight() - r.bottom;
			return new Size(r.width(), diff);
		} else {
			return new Size(r.width(), keypadHeight);
		}
	}

	private void setKeyboardVisiblityListener(KeyboardVisibilityListener listener) {
		this.mVisibilityListener = listener;
	}

	/**
	 * Each call builds a new detector, adding another layout listener to the activity's content
	 * view.
	 */
	public static void setListener(Activity act, KeyboardVisibilityListener listener) {
		KeyboardStatusDetector instance = new KeyboardStatusDetector(act);
		instance.setKeyboardVisiblityListener(listener);
	}

	public interface KeyboardVisibilityListener {
		void keyBoardShow(int width, int height);

		void keyBoardHide(int width, int height);
	}
}
