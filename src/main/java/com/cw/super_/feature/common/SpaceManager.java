/*
 * Wraps one non-cancelable ProgressDialog in a singleton. setContext must come first; setMessage
 * then shows the dialog or changes its text, and dismiss hides it and drops it.
 */
package com.cw.super_.feature.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * “正在准备空间”的等待框，全局一个
 */
public class SpaceManager {
    private static final SpaceManager INSTANCE = new SpaceManager();
    private Context context;
    private ProgressDialog dialog;

    public static SpaceManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMessage(int resId) {
        // Without a context the call is ignored and nothing shows.
        if (context == null) {
            return;
        }
        if (dialog == null) {
            // Created lazily and reused, so repeated calls change the text of the same dialog
            // until dismiss clears it.
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        dialog.setMessage(context.getString(resId));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
