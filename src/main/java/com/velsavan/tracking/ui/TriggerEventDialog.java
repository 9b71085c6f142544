/*
 * Provides a dialog where the user types an event name and optional JSON parameters, then sends
 * them as a tracking event through TKManager. getDialog keeps one shared instance in a static
 * field, builds a new one for each new context, and clears the fields on every call. The views are
 * looked up in onCreate, so mEventName and mEventParams stay null until the dialog is first shown.
 * The send button checks the input, calls trackEvent, and closes the dialog. show, dismiss and the
 * key handler move the soft keyboard between the two fields.
 */
package com.velsavan.tracking.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.velsavan.tracking.R;
import com.velsavan.tracking.manager.TKManager;

public class TriggerEventDialog extends Dialog {
    /**
     * One instance is shared by every caller with the same Context; a new Context, such as the
     * activity recreated after a rotation, gets a new one.
     */
    private static TriggerEventDialog dialog;

    private EditText mEventName;
    private EditText mEventParams;
    private float sKeyboardHeight;

    public TriggerEventDialog(Context context) {
        super(context);
    }

    public static Dialog getDialog(Context context) {
        // Dialog wraps the context it is given in a ContextThemeWrapper, so the base context is
        // what gets compared; passing the same activity again reuses the stored instance.
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            // The view is built the first time and for each new context; later calls reuse it and
            // only clear the fields.
            dialog = new TriggerEventDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_trigger_event, null);

            dialog.setCanceledOnTouchOutside(false); //点击屏幕不消失
            dialog.setContentView(view);

            Window win = dialog.getWindow();
            // Both calls give the window a transparent background, so only the inflated layout is
            // drawn.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.setBackgroundDrawableResource(android.R.color.transparent);
            // The back key can still cancel the dialog, while touches outside it cannot.
            dialog.setCancelable(true);
        }

        // On the first call resetDialog does nothing, because the fields are found only once
        // onCreate has run.
        dialog.resetDialog();
        return dialog;
    }

    public static void closeDialog() {
        if (dialog != null) {
            dialog.hideKeyboard();
            dialog.dismiss();
        }
    }

    private void resetDialog() {
        // The null checks cover calls made before the dialog has ever been shown.
        if (mEventName != null) {
            mEventName.setText("");
        }
        if (mEventParams != null) {
            mEventParams.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // MATCH_PARENT for both dimensions makes the dialog window fill the screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        init();
    }

    private void init() {
        mEventName = findViewById(R.id.event_name);
        mEventParams = findViewById(R.id.event_params);
        Button button = findViewById(R.id.button_send);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while the name is empty or only spaces.
                if (TextUtils.isEmpty(mEventName.getText().toString().trim())) {
                    return;
                }

                String eventName = mEventName.getText().toString().trim();
                JsonObject eventParams = new JsonObject();
                // An empty parameters box sends an empty JSON object; "{\"level\":3}" becomes an
                // object with one member, while "[1]" parses to an array and getAsJsonObject
                // throws IllegalStateException.
                if (!TextUtils.isEmpty(mEventParams.getText())) {
                    // The parameters must form a JSON object; nothing is sent while they do not.
                    try {
                        eventParams = new JsonParser().parse(mEventParams.getText().toString().trim()).getAsJsonObject();
                    } catch (JsonParseException | IllegalStateException e) {
                        return;
                    }
                }
                TKManager.getInstance().trackEvent(eventName, eventParams);
                // closeDialog hides the keyboard and dismisses the shared instance, which is this
                // dialog.
                closeDialog();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The keyboard opens on the name field each time the dialog appears.
        showKeyboard(mEventName);
    }

    //打开软键盘
    private void showKeyboard(EditText editText) {
        // The field is made focusable and given focus first so that showSoftInput opens the
        // keyboard for it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the window token is still attached, before the dialog goes
        // away.
        hideKeyboard();
        super.dismiss();
    }

    private void hideKeyboard() {
        InputMethodManager imManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(mEventName.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Pressing 9 while the name field has text and the parameters box is empty moves the
            // keyboard to the parameters; pressing it in the parameters box hides the keyboard. In
            // both cases the event still goes on to super.onKeyDown.
            case KeyEvent.KEYCODE_9:
                if (mEventName.hasFocus() && !TextUtils.isEmpty(mEventName.getText()) && TextUtils.isEmpty(mEventParams.getText())) {
                    showKeyboard(mEventParams);
                } else if (mEventParams.hasFocus()) {
                    hideKeyboard();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
