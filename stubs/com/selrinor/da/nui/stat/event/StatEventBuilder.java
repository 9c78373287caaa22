// Stand-in for the page-statistics channel: logs the event instead of sending it.
package com.selrinor.da.nui.stat.event;

import android.util.Log;

public class StatEventBuilder {
    private final StringBuilder fields = new StringBuilder();

    public StatEventBuilder setPageName(String pageName) {
        return put("page", pageName);
    }

    public StatEventBuilder setChannel(String channel) {
        return put("channel", channel);
    }

    public StatEventBuilder setVersion(int version) {
        return put("version", version);
    }

    public StatEventBuilder setNetwork(String network) {
        return put("network", network);
    }

    private StatEventBuilder put(String key, Object value) {
        fields.append(key).append('=').append(value).append(' ');
        return this;
    }

    public void send() {
        Log.d("StatEvent", fields.toString().trim());
    }
}
