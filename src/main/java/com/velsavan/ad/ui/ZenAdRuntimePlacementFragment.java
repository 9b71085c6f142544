/*
 * Live debug screen for one ad placement, with controls to show or toggle its ad and a list of its
 * cached instances. onViewCreated reads the adType and adSlot arguments, registers with AdManager
 * as the ad listener for that type, resolves the placement, builds the rows and subscribes to
 * placement changes. onDestroyView undoes both registrations. When instances are added or removed,
 * the rows are rebuilt on the UI thread. Closing an ad shows a toast with the close details.
 */
package com.velsavan.ad.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.velsavan.ad.AdListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.R;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.Placement;
import com.velsavan.ad.ui.listviewadapter.AdInstanceListItem;
import com.velsavan.ad.ui.listviewadapter.SwitchButtonListItem;
import com.velsavan.core.LogTool;
import com.velsavan.core.ui.ZenListViewAdapter;
import com.velsavan.core.ui.listview.ButtonItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.core.ui.listview.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class ZenAdRuntimePlacementFragment extends Fragment implements AdListener, Placement.Listener {

  public final String logTag = "tortanix RuntimePlacementActivity";

  public Placement placement;
  public String adType;
  public String adSlot;

  public ListView listView;
  public List<ListItem> items;
  public ZenListViewAdapter adapter;

  /**
   * Clears and refills the list the adapter was built over, so callers only need to reattach or
   * notify the adapter. Banners get an on/off switch seeded from the current shown state, and
   * other types get a Show button. Any exception is caught and printed, leaving the rows added
   * before the failure.
   */
  public void refreshItems() {
    try {
      items.clear();

      if (placement.getAdType().equals("banner")) {
        SwitchButtonListItem switchButtonListItem =
            new SwitchButtonListItem(
                AdManager.getInstance().isBannerShown(),
                (buttonView, isChecked) -> {
                  // Each toggle shows or hides the banner right away through AdManager.
                  if (isChecked) {
                    AdManager.getInstance().showBanner(0, getActivity());
                  } else {
                    AdManager.getInstance().hideBanner();
                  }
                });
        items.add(switchButtonListItem);
      } else {
        ButtonItem showButtonItem =
            new ButtonItem(
                "Show",
                v -> {
                  // The three cases cover the non-banner types; any other ad type makes Show do
                  // nothing.
                  switch (placement.getAdType()) {
                    case "rewardedVideo":
                      AdManager.getInstance().showRewardedVideo(
                          placement.getSlot(), null, getActivity());
                      break;
                    case "appOpen":
                      AdManager.getInstance().showAppOpen(
                          placement.getSlot(), null, getActivity());
                      break;
                    case "interstitial":
                      AdManager.getInstance().showInterstitial(
                          placement.getSlot(), null, getActivity());
                      break;
                  }
                });
        items.add(showButtonItem);
        // The debug-ad button appears only outside production and only when the "zendebug" partner
        // is ready. It asks the placement to push a debug instance.
        if (!AdManager.isProduction()) {
          if (AdManager.getInstance().getPartnerManager().isPartnerIsReadyToUse("zendebug")) {
            items.add(
                new ButtonItem("Prepare Debug Ad",
                    "Load Ad",
                    v -> {
                      placement.pushDebugInstance();
                    }));
          }
        }
      }

      items.add(new SectionItem("cached instances:"));
      // One row per cached instance, placed under the section header.
      for (AdInstance instance : placement.getAdInstanceArray()) {
        items.add(new AdInstanceListItem(instance));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAdOpened(String slot, String customParams) {

  }

  @Override
  public void onAdClosed(String slot, String customParams, boolean rewarded) {
    // Moves to the UI thread before touching views, and skips the toast when AdManager currently
    // has no activity.
    getActivity().runOnUiThread(() -> {
      AdManager adManager = AdManager.getInstance();
      if (adManager.getActivity() == null) {
        LogTool.i("tortanix", "no activity exist, skip showing the message");
        return;
      }
      Toast.makeText(
              getActivity(),
              String.format(
                  "AdClosed, Rewarded: %s, Slot: %s, Param: %s",
                  rewarded ? "Yes" : "No", slot, customParams),
              Toast.LENGTH_LONG)
          .show();
    });
  }

  @Override
  public void onAdOpenFailed(String slot, String customParams) {

  }

  @Override
  public void onAdInstanceAdded(Placement placement, AdInstance instance) {
    getActivity().runOnUiThread(() -> {
      refreshItems();
      // Setting the adapter again makes the ListView redraw from the list refreshItems just
      // refilled.
      listView.setAdapter(adapter);
    });
  }

  @Override
  public void onAdInstanceRemoved(Placement placement) {
    getActivity().runOnUiThread(() -> {
      refreshItems();
      listView.setAdapter(adapter);
    });
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup parent = null;
    if (container != null) {
      parent = container.findViewById(R.id.ad_runtime_placement);
    }
    View view = inflater.inflate(R.layout.fragment_zen_ad_runtime_placement, parent, false);
    ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
      Insets insets = windowInsets.getInsets(
          WindowInsetsCompat.Type.systemBars()
              | WindowInsetsCompat.Type.displayCutout());
      v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
      return windowInsets;
    });
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // placement is null when onViewCreated returned early. The ad listener is removed in any case,
    // matching addAdListener, which runs before the placement lookup.
    if (placement != null) {
      placement.removeListener(this);
    }
    AdManager.getInstance().removeAdListener(adType, this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle bundle = this.getArguments();
    adType = bundle.getString("adType");
    adSlot = bundle.getString("adSlot");

    try {
      AdManager adManager = AdManager.getInstance();
      // Registered before the lookup, so the listener stays registered until onDestroyView even
      // when no placement is found.
      adManager.addAdListener(adType, this);
      switch (adType) {
      case "appOpen":
          placement = adManager.getAppOpenManager().getPlacement(adSlot);
          break;
      case "rewardedVideo":
        placement = adManager.getRewardedVideoManager().getPlacement(adSlot);
          break;
      case "interstitial":
        placement = adManager.getInterstitialManager().getPlacement(adSlot);
          break;
      case "banner":
        // Banners have a single placement and take no slot.
        placement = adManager.getBannerManager().getPlacement();
      break;
      default:
          break;
      }
    } catch (Exception e) {
      // A failed lookup is only printed; placement keeps its previous value, and if that is null
      // it is caught by the check below.
      e.printStackTrace();
    }

    if (placement==null) {
      com.velsavan.ad.common.LogTool.e(logTag, "no valid placement is found by type:" + adType + " slot:" + adSlot);
      return;
    }

    // The list must exist before refreshItems, which clears it first and then fills it.
    items = new ArrayList<>();
    refreshItems();

    listView = view.findViewById(R.id.placement_content_list);
    adapter = new ZenListViewAdapter(items, getContext());
    listView.setAdapter(adapter);

    // Subscribing last ensures the change callbacks find items, adapter and listView already set.
    placement.addListener(this);
  }
}
