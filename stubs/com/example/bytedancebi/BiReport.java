// Stand-in for the bytedancebi analytics client (its service can't be reached): each event goes to the log with its keys.
package com.example.bytedancebi;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BiReport {
    public static boolean launchFromOther;

    public static Builder builder() {
        return new Builder();
    }

    public static Builder getInstance() {
        return new Builder();
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        public Builder putKey(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                Log.w("BiReport", key, e);
            }
            return this;
        }

        public void apply(String event) {
            Log.i("BiReport", event + " " + json);
        }

        public void clickView(String page, String view) {
            putKey("da_activity", page).putKey("da_view", view).apply("da_click_view");
        }

        public JSONObject getJsonObject() {
            return json;
        }
    }
}
