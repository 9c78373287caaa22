/*
 * Persists the clone records as one JSON array in the app's files directory. loadAppList parses a
 * fresh list each time, and saveAppList writes a whole list back. Both run under one static lock,
 * so a read never overlaps a write. Callers load, change and save the list; find picks a record by
 * package and uid together.
 */
package com.cw.super_.core.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;
import com.zero.support.common.ContextProvider;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*分身记录列表（唯一的一份，存于 files/app_list.json）*/
public class AppListStore {
    private static final String TAG = "AppListStore";
    private static final Object LOCK = new Object();

    private static File file() {
        Context context = ContextProvider.getContext();
        return new File(context.getFilesDir(), "app_list.json");
    }

    /*每次读出一份新的列表，改动后用 saveAppList 写回*/
    public static ArrayList<SkNativeInfoBean2> loadAppList() {
        ArrayList<SkNativeInfoBean2> list = new ArrayList<>();
        // The lock covers both reading and parsing. The returned list belongs to the caller.
        synchronized (LOCK) {
            File f = file();
            // A missing file means no records, so this returns an empty list and no error.
            if (!f.exists()) return list;
            try (FileInputStream in = new FileInputStream(f)) {
                // The buffer is sized to the file length, and the loop fills it because one read
                // can return fewer bytes. Example: 10 bytes arriving as 6 and then 4 end with n =
                // 10.
                byte[] data = new byte[(int) f.length()];
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    // If the stream ends before the buffer is full, only the n bytes actually read
                    // are parsed.
                    if (r < 0) break;
                    n += r;
                }
                JSONArray array = new JSONArray(new String(data, 0, n, StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    list.add(SkNativeInfoBean2.fromJson(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                Log.e(TAG, "loadAppList: " + e);
            }
        }
        return list;
    }

    public static void saveAppList(List<SkNativeInfoBean2> list, boolean notify) {
        synchronized (LOCK) {
            try {
                JSONArray array = new JSONArray();
                for (SkNativeInfoBean2 bean : list) {
                    array.put(bean.toJson());
                }
                File f = file();
                // Writing to a temporary file and then renaming it over the target leaves the old
                // file whole if the write fails midway.
                File tmp = new File(f.getPath() + ".tmp");
                try (FileOutputStream out = new FileOutputStream(tmp)) {
                    out.write(array.toString().getBytes(StandardCharsets.UTF_8));
                }
                tmp.renameTo(f);
            } catch (Exception e) {
                // Failures are only logged, and the caller gets no signal.
                Log.e(TAG, "saveAppList: " + e);
            }
        }
        Log.d(TAG, "saveAppList: " + list.size() + ", notify = " + notify);
    }

    /*列表里包名与 uid 都相同的那条记录，没有时为 null*/
    public static SkNativeInfoBean2 find(List<SkNativeInfoBean2> list, String pkg, int uid) {
        for (SkNativeInfoBean2 bean : list) {
            // Both fields must match: the same package under another uid is a different record.
            if (bean.getUid() == uid && TextUtils.equals(bean.getAppPackageName(), pkg)) return bean;
        }
        return null;
    }
}
