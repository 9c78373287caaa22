/*
 * Reads one query parameter from a deep-link Uri without throwing.
 */
package com.cw.super_.helper;

import android.net.Uri;

/**
 * Query parameters of a deep link.
 */
public class UriParams {
    /**
     * @return the parameter, or null when the uri is null, opaque or lacks it
     */
    public static String getParam(Uri uri, String name) {
        // getQueryParameter throws on opaque uris such as mailto:x, so they are turned away first.
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(name);
    }
}
