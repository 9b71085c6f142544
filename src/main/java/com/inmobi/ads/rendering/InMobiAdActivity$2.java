/*
 * Touch listener for a close control: pressing tints the view cyan; releasing turns it gray, runs
 * the activity's access$5600 helper, then finishes the activity.
 */
package com.inmobi.ads.rendering;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class InMobiAdActivity$2
  implements View.OnTouchListener
{
  final InMobiAdActivity activity;

  InMobiAdActivity$2(InMobiAdActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      v.setBackgroundColor(Color.GRAY);
      InMobiAdActivity.access$5600(activity);
      activity.finish();
    }
    else if (event.getAction() == MotionEvent.ACTION_DOWN) {
      v.setBackgroundColor(Color.CYAN);
    }

    // Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP here.
    return true;
  }
}
