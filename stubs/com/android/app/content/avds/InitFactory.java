// Stand-in for the ad SDK's remote config (not rebuilt): values from the "ad_config" settings, else the default.
package com.android.app.content.avds;

import android.content.Context;

import com.zero.support.common.ContextProvider;

public class InitFactory {
    public static int getPref(String key, int def) {
        return ContextProvider.getContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE).getInt(key, def);
    }
}
