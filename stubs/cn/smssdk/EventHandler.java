// Stand-in for MobTech SMSSDK's listener type; the app never sends through SMSSDK, so no event comes.
package cn.smssdk;

public abstract class EventHandler {
    /** event 2 = code requested, 3 = code submitted; result -1 = done, 0 = error (data is the Throwable). */
    public void afterEvent(int event, int result, Object data) {
    }
}
