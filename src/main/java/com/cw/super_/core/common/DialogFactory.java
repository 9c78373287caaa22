/*
 * Builds an AlertDialog around a layout and creates it at once. Its views are therefore already
 * inflated when the caller looks them up before showing it.
 */
package com.cw.super_.core.common;

import android.app.AlertDialog;
import android.content.Context;

public class DialogFactory {

    /** A dialog showing the layout; its views can be looked up before show(). */
    public static AlertDialog createDialog(Context context, int layoutRes) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(layoutRes).create();
        dialog.create();
        return dialog;
    }
}
