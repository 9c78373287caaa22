/*
 * Keeps app lists in the initial_data preferences as one JSON array per type, under keys such as
 * list_1. A process-wide singleton holds the preferences and both methods synchronize on it, so
 * one addApp's read and rewrite can't interleave with another call. addApp rebuilds and rewrites
 * the whole array each time.
 */
package com.galtenor.kxqp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/*按类型保存的应用列表（1 = 私密空间）*/
public class InitialData {
    private static InitialData instance;
    private final SharedPreferences prefs;

    private InitialData(Context context) {
        // Uses the application context so the singleton doesn't keep an activity alive; only the
        // first caller's context counts.
        prefs = context.getApplicationContext().getSharedPreferences("initial_data", Context.MODE_PRIVATE);
    }

    public static synchronized InitialData getInstance(Context context) {
        if (instance == null) {
            instance = new InitialData(context);
        }
        return instance;
    }

    /*从不返回 null*/
    public synchronized ArrayList<GaltenorAppInfo> getAppList(int type) {
        ArrayList<GaltenorAppInfo> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array. Text that isn't a JSON array, or an element
            // that isn't an object, stops reading there and returns the entries parsed so far.
            JSONArray array = new JSONArray(prefs.getString("list_" + type, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new GaltenorAppInfo(o.optString("pkg"), o.optString("path"), o.optInt("uid"),
                        o.optString("name"), o.optString("icon")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /*同一包名与 uid 只保存一次*/
    public synchronized void addApp(int type, GaltenorAppInfo info) {
        ArrayList<GaltenorAppInfo> list = getAppList(type);
        JSONArray array = new JSONArray();
        try {
            for (GaltenorAppInfo app : list) {
                // Drops an earlier entry with the same package and uid, then appends the new one
                // at the end, so re-adding an app moves it last with its new path, name and icon.
                if (TextUtils.equals(app.getAppPackageName(), info.getAppPackageName()) && app.getUid() == info.getUid()) {
                    continue;
                }
                array.put(toJson(app));
            }
            array.put(toJson(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException and stores whatever array was built by then.
        prefs.edit().putString("list_" + type, array.toString()).apply();
    }

    private static JSONObject toJson(GaltenorAppInfo app) throws JSONException {
        // org.json's put removes a key whose value is null, so a null path or icon reads back
        // through optString as an empty string.
        return new JSONObject().put("pkg", app.getAppPackageName()).put("path", app.getPath())
                .put("uid", app.getUid()).put("name", app.getAppName()).put("icon", app.getIconPath());
    }
}
