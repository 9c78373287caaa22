// Stand-in for the launch-source analytics (log only, no analytics service).
package com.android.handle;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class ActivityHandler {
    public static void handleIntent(Intent intent, String pageName) {
        Log.d("ActivityHandler", pageName + " launched by " + intent);
    }

    public static void attach(Activity activity) {
        Log.d("ActivityHandler", "attach " + activity.getClass().getSimpleName());
    }
}
