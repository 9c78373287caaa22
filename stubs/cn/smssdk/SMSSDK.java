// Stand-in for MobTech SMSSDK: keeps the registered listeners; nothing is sent through it.
package cn.smssdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();

    /**
     * This stub only stores handlers and never calls them, whereas the real SDK delivers
     * code-request and code-submit results to each registered handler's afterEvent.
     */
    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }
}
