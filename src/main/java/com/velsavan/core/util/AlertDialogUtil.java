package com.velsavan.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Toasts and small dialogs of the debug screens; the dialogs answer through a CompletableFuture.
 */
public class AlertDialogUtil {

    /** Shows a toast from any thread. */
    public static void toastMessage(String message, Context context) {
        // Toasts need a Looper thread. Posting to the main looper lets background threads call
        // this.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    /** Completes with the option picked; cancelled when the dialog is closed without one. */
    public static CompletableFuture<String> getFutureStringFromOptionsAlert(List<String> options, String title, Context context) {
        // Must be called on a thread with a Looper, usually main, for the dialog to show.
        CompletableFuture<String> future = new CompletableFuture<>();
        String[] items = options.toArray(new String[0]);
        // Dismiss also fires after a pick. By then the future is complete, so the
        // CancellationException is ignored.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> future.complete(items[which]))
                .setOnDismissListener(dialog -> future.completeExceptionally(new CancellationException(title)))
                .show();
        return future;
    }

    /** Completes with the text typed; cancelled on Cancel or when the dialog is closed. */
    public static CompletableFuture<String> getFutureStringFromInputAlert(String title, Context context) {
        CompletableFuture<String> future = new CompletableFuture<>();
        EditText input = new EditText(context);
        // OK completes before dismiss, so the later CancellationException is ignored. Cancel only
        // dismisses, which cancels the future.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("OK", (dialog, which) -> future.complete(input.getText().toString()))
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(dialog -> future.completeExceptionally(new CancellationException(title)))
                .show();
        return future;
    }

    /** Toasts the failure of a future's step. */
    public static Function<Throwable, Object> getExceptionalHandler(Context context) {
        // Returning null lets an exceptionally chain go on with a null value. A message-less
        // throwable shows "Failed: null".
        return throwable -> {
            toastMessage("Failed: " + throwable.getMessage(), context);
            return null;
        };
    }
}
