/*
 * Relays Custom Tabs navigation callbacks to a tab event listener, logging each event code first.
 * Known codes map to one listener method each. On tab hidden it also clears the owning tabs
 * object's current state, after the listener has run.
 */
package sg.bigo.ads.browser;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

import sg.bigo.ads.common.log.Logger2;

final class ChromeTabs$1 extends CustomTabsCallback {
   final BrowserTabs.TabEventListener listener;
   final ChromeTabs tabs;

   ChromeTabs$1(ChromeTabs tabs, BrowserTabs.TabEventListener listener) {
      this.tabs = tabs;
      this.listener = listener;
   }

   @Override
   public final void onNavigationEvent(int navigationEvent, Bundle extras) {
      super.onNavigationEvent(navigationEvent, extras);
      // With no listener, events are neither logged nor forwarded, and the state reset on hide is
      // skipped too.
      if (this.listener != null) {
         // Codes matching none of the branches below are logged but not forwarded.
         Logger2.log(0, 3, "ChromeTabsStatic", "Receive custom tab event: " + ChromeTabs.access$53400(navigationEvent));
         if (navigationEvent == TAB_SHOWN) {
            this.listener.onTabShown();
         } else if (navigationEvent == NAVIGATION_STARTED) {
            this.listener.onNavigationStarted();
         } else if (navigationEvent == NAVIGATION_FAILED) {
            this.listener.onNavigationFailed();
         } else if (navigationEvent == NAVIGATION_ABORTED) {
            this.listener.onNavigationAborted();
         } else if (navigationEvent == NAVIGATION_FINISHED) {
            this.listener.onNavigationFinished();
         } else if (navigationEvent == TAB_HIDDEN) {
            this.listener.onTabHidden();
            // Runs after onTabHidden, so the listener still sees the previous current value.
            this.tabs.state.current = null;
         }
      }

   }
}
