// Stand-in for the splash-ad host: no splash ad is ever on screen.
package com.android.app.content.avds.splash;

public class AdHostActivityHelper {
    private static final AdHostActivityHelper INSTANCE = new AdHostActivityHelper();

    public static AdHostActivityHelper getInstance() {
        return INSTANCE;
    }

    public boolean isSplashing() {
        return false;
    }
}
