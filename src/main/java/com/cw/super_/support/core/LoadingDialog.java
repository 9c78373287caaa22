/*
 * Keeps the current spinner in a static field so any caller can close it.
 */
package com.cw.super_.support.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** One modal spinner for the whole app: show() replaces any previous one, dismiss() hides it. */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Context context) {
        // Dismissing first leaves at most one spinner; two show calls leave only the second.
        dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window's activity is already gone
            }
            // Cleared even when dismiss failed, so the next show starts fresh.
            dialog = null;
        }
    }
}
