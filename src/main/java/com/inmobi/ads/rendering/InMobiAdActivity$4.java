/*
 * Touch listener for a back control: pressing tints the view cyan; releasing turns it gray, then
 * either steps back through l's history when canGoBack allows, or runs access$5600 and finishes
 * the activity, as the close listener does.
 */
package com.inmobi.ads.rendering;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class InMobiAdActivity$4
  implements View.OnTouchListener
{
  final InMobiAdActivity activity;

  InMobiAdActivity$4(InMobiAdActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      v.setBackgroundColor(Color.GRAY);
      // Navigate back in the web view if possible, otherwise close the ad
      if (activity.l.canGoBack()) {
        activity.l.goBack();
      }
      else {
        InMobiAdActivity.access$5600(activity);
        activity.finish();
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_DOWN) {
      v.setBackgroundColor(Color.CYAN);
    }

    // Every event is consumed, including actions other than DOWN and UP, which leave the colour
    // unchanged.
    return true;
  }
}
