/*
 * Hosts the ad debug screens. It inflates a layout holding a nav host fragment and a bottom
 * navigation bar, binds the bar to the host's nav controller, and sends options-menu selections to
 * that same controller. When no destination matches the menu item, the default handling is used.
 */
package com.velsavan.ad.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velsavan.ad.R;

public class ZenAdDebugActivity extends AppCompatActivity {

  public BottomNavigationView bottomNavigationView;

  public void setupNavigation(NavController navController) {
    bottomNavigationView = findViewById(R.id.bottom_navigation_view);
    NavigationUI.setupWithNavController(bottomNavigationView, navController);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_zen_ad_debug);

    NavHostFragment navHostFragment =
        (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    // Without a nav host fragment in the layout, the bottom bar stays unbound and the activity
    // shows its layout only.
    if (navHostFragment == null) {
      return;
    }
    NavController navController = navHostFragment.getNavController();
    setupNavigation(navController);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
    return NavigationUI.onNavDestinationSelected(item, navController)
        || super.onOptionsItemSelected(item);
  }
}
