/*
 * Builds and immediately shows AlertDialogs: either a one-button notice, or a two-button prompt
 * whose buttons run callbacks supplied by the caller.
 */
package com.telbeza.lonestar.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    public static AlertDialog showAlertDialog(Context context, String title, String message) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static AlertDialog createAlertDialog(Context context, String title, String message, String positiveText, String negativeText,
                                                Runnable onPositive, Runnable onNegative, boolean cancelable) {
        // Both Runnables must be non-null because each is run unconditionally on its button tap;
        // with cancelable false, back presses and outside taps do not close the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positiveText, (dialog, which) -> onPositive.run())
                .setNegativeButton(negativeText, (dialog, which) -> onNegative.run())
                .show();
    }
}
