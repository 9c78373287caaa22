/*
 * Holds the server base URL and the addresses built from it, all fixed when the class first loads.
 */
package com.galtenor.kxqp.util;

/**
 * Server addresses and keys. Every address is built from the one server setting {@link #server()}.
 */
public final class CommonData {
    /** Key of the AES-encrypted pay config, shared with the server. */
    public static final String AESKey = "k7Xv8oOl9KpU8pZn";

    /**
     * Declared before the URLs that use it, because static fields initialize in textual order.
     */
    public static final String multiOpenServerHostUrlSsl = server();
    public static final String URL_MEMBERSHIP_MAJIA = multiOpenServerHostUrlSsl + "vip/agreement/membership";
    public static final String URL_AUTO_RENEWAL = multiOpenServerHostUrlSsl + "vip/agreement/auto_renewal";

    private CommonData() {
    }

    /** The app's server, from the setting {@code app.server}; ends with "/". */
    private static String server() {
        String url = System.getProperty("app.server", "https://app-server.example/");
        // Adds a trailing slash when missing, so appending a path such as pay/config never runs
        // two segments together.
        return url.endsWith("/") ? url : url + "/";
    }
}
