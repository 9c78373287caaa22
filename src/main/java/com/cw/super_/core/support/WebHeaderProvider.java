/*
 * Builds a fresh map of two request headers carrying this app's own package name and its version
 * name; the version is an empty string when it can't be read.
 */
package com.cw.super_.core.support;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载网页时带上的请求头：应用包名和版本号
 */
public class WebHeaderProvider {

    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("AppClient-Package", context.getPackageName());
        headers.put("AppClient-Version", AppVersionUtil.getVersionName(context, context.getPackageName()));
        return headers;
    }
}
