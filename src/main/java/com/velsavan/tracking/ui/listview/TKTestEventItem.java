/*
 * Renders a row for one test event name with a trigger button that sends that event through
 * TKManager and reports it in a toast. Each tap builds fresh parameters that always hold
 * isTestEvent=true. For the ad, purchase, level, tutorial and achievement names it first asks for
 * a value with an option or input dialog, then sends from the dialog's future. Any failure in that
 * chain, such as unparsable input, goes to the handler from AlertDialogUtil.getExceptionalHandler,
 * and then no event is sent.
 */
package com.velsavan.tracking.ui.listview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.core.util.AlertDialogUtil;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.utils.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class TKTestEventItem extends ListItem {

    String eventName;

    public TKTestEventItem(String eventName) {
        this.eventName = eventName;
    }

    @Override
    protected int getLayout() {
        return R.layout.listitem_tktestevent;
    }

    /**
     * Tracks the event first, then shows the toast. The toast text reads the eventName field
     * rather than the argument, but every call here passes the field, so both match.
     */
    private void sendEventWithToast(Context context, String eventName, JsonObject param) {
        TKManager.getInstance().trackEvent(eventName, param);
        toastMessage(String.format("Sent event: %s with Param: %s", this.eventName, param.toString()),
                context);
    }

    private void toastMessage(String message, Context context) {
        AlertDialogUtil.toastMessage(message, context);
    }

    @Override
    protected void updateViewContent(final View convertView) {
        TextView title = convertView.findViewById(R.id.test_event_name);
        title.setText(eventName);

        Button btn = convertView.findViewById(R.id.btn_test_event_trigger);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A new builder on every tap keeps values from an earlier tap out of the next
                // event. It is final because the anonymous Functions below read it.
                final JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
                jsonObjectBuilder.addKeyValue("isTestEvent", true);
                // These names match entries of TKUtils.getAllStandardEvents. Any name not matched
                // here falls through to the plain send at the end.
                if (eventName.equals("ztk_ad_impression") || eventName.equals("ztk_ad_click")) {
                    List<String> adTypes = new ArrayList<>();
                    adTypes.add("interstitial");
                    adTypes.add("rewardedVideo");
                    // thenApplyAsync with no executor runs the send on the future's default async
                    // executor, not on the click thread.
                    AlertDialogUtil.getFutureStringFromOptionsAlert(adTypes, "Select one adType:",
                            convertView.getContext())
                            .thenApplyAsync(new Function<String, Object>() {
                                @Override
                                public Object apply(String s) {
                                    // For example, picking "rewardedVideo" sends
                                    // {"isTestEvent":true,"adType":"rewardedVideo"}. The returned
                                    // string is not used further down the chain.
                                    sendEventWithToast(view.getContext(), eventName,
                                            jsonObjectBuilder.addKeyValue("adType", s).build());
                                    return s;
                                }
                            }).exceptionally(
                            AlertDialogUtil.getExceptionalHandler(view.getContext()));
                } else if (eventName.equals("purchase")) {
                    AlertDialogUtil.getFutureStringFromInputAlert("Input Purchased revenue in USD (float value)",
                            convertView.getContext()).thenApplyAsync(new Function<String, Object>() {
                        @Override
                        public Object apply(String s) {
                            // Input "4.99" sends revenue 4.99 with currency "USD". Non-numeric
                            // input makes Float.parseFloat throw NumberFormatException, which
                            // lands in the exceptionally handler.
                            sendEventWithToast(view.getContext(), eventName, jsonObjectBuilder
                                    .addKeyValue("revenue", Float.parseFloat(s))
                                    .addKeyValue("currency", "USD")
                                    .build());
                            return null;
                        }
                    }).exceptionally(AlertDialogUtil.getExceptionalHandler(view.getContext()));
                } else if (eventName.equals("level_achieved")) {
                    AlertDialogUtil.getFutureStringFromInputAlert("Achieved Level (Input Integer)",
                            convertView.getContext()).thenApplyAsync(new Function<String, Object>() {
                        @Override
                        public Object apply(String s) {
                            // Input "3" sends level 3. Input such as "3.5" or "" makes
                            // Integer.parseInt throw and is routed to the exceptionally handler.
                            sendEventWithToast(view.getContext(), eventName, jsonObjectBuilder
                                    .addKeyValue("level", Integer.parseInt(s)).build());
                            return null;
                        }
                    }).exceptionally(AlertDialogUtil.getExceptionalHandler(view.getContext()));
                } else if (eventName.equals("tutorial_begin") || eventName.equals("tutorial_complete")) {
                    AlertDialogUtil.getFutureStringFromInputAlert("Input Content ID",
                            convertView.getContext()).thenApplyAsync(new Function<String, Object>() {
                        @Override
                        public Object apply(String s) {
                            // The content ID is sent verbatim as a string with no parsing, so any
                            // text, including an empty one, is accepted.
                            sendEventWithToast(view.getContext(), eventName, jsonObjectBuilder
                                    .addKeyValue("contentId", s).build());
                            return null;
                        }
                    }).exceptionally(AlertDialogUtil.getExceptionalHandler(view.getContext()));
                } else if (eventName.equals("unlock_achievement")) {
                    AlertDialogUtil.getFutureStringFromInputAlert("Input Achievement ID",
                            convertView.getContext()).thenApplyAsync(new Function<String, Object>() {
                        @Override
                        public Object apply(String s) {
                            sendEventWithToast(view.getContext(), eventName, jsonObjectBuilder
                                    .addKeyValue("achievementId", s).build());
                            return null;
                        }
                    }).exceptionally(AlertDialogUtil.getExceptionalHandler(view.getContext()));
                } else {
                    // Names with no value to ask for are sent at once, on the click thread, with
                    // only isTestEvent in their parameters.
                    sendEventWithToast(view.getContext(), eventName, jsonObjectBuilder.build());
                }
            }
        });
    }
}
