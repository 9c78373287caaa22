// Stand-in for the push SDK's message receiver: no push messages arrive.
package com.cw.super_.lop01kvl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
