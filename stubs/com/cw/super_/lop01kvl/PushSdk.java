// Stand-in for the push SDK (HMS agent): there is no push service here.
package com.cw.super_.lop01kvl;

import android.app.Activity;
import android.util.Log;

public class PushSdk {
    public static void initPushSdk(Activity activity) {
        Log.d("PushSdk", "initPushSdk");
    }

    public static void connectToHMSAgent(Activity activity) {
        Log.d("PushSdk", "connectToHMSAgent");
    }
}
