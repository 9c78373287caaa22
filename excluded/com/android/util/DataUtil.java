/*
 * Returns whatever AES.transform produces for the given string.
 */
package com.android.util;

import com.cw.super_.util.enc.AES;

public class DataUtil {

    public static String handleData(String str) {
        return AES.transform(str);
    }
}
