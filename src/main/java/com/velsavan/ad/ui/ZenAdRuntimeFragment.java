package com.velsavan.ad.ui;

import com.velsavan.ad.R;

/**
 * Debug list of the ads at run time: each ad type with its placements and cached counts; a placement opens its runtime screen.
 */
public class ZenAdRuntimeFragment extends ZenAdConfigFragment {

  /**
   * The same list built with runtime true, in the runtime layout.
   */
  public ZenAdRuntimeFragment() {
    super(true, R.layout.fragment_zen_ad_runtime, R.id.runtime_listview);
  }
}
