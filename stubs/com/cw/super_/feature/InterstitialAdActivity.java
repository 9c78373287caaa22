// Stand-in for the ad SDK's interstitial screen (not rebuilt): no ad to show, so it closes at once and reports the ad finished.
package com.cw.super_.feature;

import android.app.Activity;
import android.os.Bundle;

import com.android.app.content.avds.callback.AdCallbackManager;

public class InterstitialAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        AdCallbackManager.getInstance().notifyAdFinish();
    }
}
