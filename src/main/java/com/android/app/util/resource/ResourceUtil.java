/*
 * Looks resources up by name at run time: view ids in this app's package, and the platform's
 * status bar height.
 */
package com.android.app.util.resource;

import android.content.Context;

public class ResourceUtil {

    /** The view id of that name, 0 when there is none. */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform lacks the dimen, so the height is then 0 too.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** The status bar height, which on a notched screen covers the notch. */
    public static int getNotchStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }
}
