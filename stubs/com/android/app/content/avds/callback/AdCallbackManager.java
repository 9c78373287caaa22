// Stand-in for the ad SDK's callback hub (not rebuilt): hands the "ad finished" event to the waiting screen.
package com.android.app.content.avds.callback;

public class AdCallbackManager {
    private static final AdCallbackManager INSTANCE = new AdCallbackManager();
    private OnAdFinishListener listener;

    public interface OnAdFinishListener {
        void onAdFinish();
    }

    public static AdCallbackManager getInstance() {
        return INSTANCE;
    }

    public void setOnAdFinishListener(OnAdFinishListener listener) {
        this.listener = listener;
    }

    public void notifyAdFinish() {
        OnAdFinishListener l = listener;
        listener = null;
        if (l != null) l.onAdFinish();
    }
}
