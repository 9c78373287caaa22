/*
 * Uses one shared instance with one OkHttpClient to send each request asynchronously with enqueue.
 * deliver() posts the outcome to the main looper, so callbacks never run on OkHttp's thread.
 */
package com.galtenor.kxqp.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts a text body to a URL and hands the answer to a callback on the main thread. */
public final class OkNetUtil {
    public interface Callback {
        void onSuccess(String response);

        void onFailed(String info);
    }

    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    private static final OkNetUtil INSTANCE = new OkNetUtil();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static OkNetUtil getInstance() {
        return INSTANCE;
    }

    public void request(String url, String body, Callback callback) {
        // Always sends a POST with a UTF-8 text/plain body; an empty string still goes out as an
        // empty body.
        Request request = new Request.Builder().url(url).post(RequestBody.create(body, TEXT)).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message may be null, which String.valueOf turns into the text null.
                deliver(callback, null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked, so a failure carries the server's
                // text, for example HTTP 500 followed by the body.
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) deliver(callback, text, null);
                else deliver(callback, null, "HTTP " + response.code() + " " + text);
                response.close();
            }
        });
    }

    private void deliver(Callback callback, String response, String failure) {
        // With no callback the result is dropped. Otherwise a null failure marks success, so
        // onSuccess may receive an empty string.
        if (callback == null) return;
        main.post(() -> {
            if (failure == null) callback.onSuccess(response);
            else callback.onFailed(failure);
        });
    }
}
