/*
 * Both methods look up this app's own package through ChannelUtil. The sub channel passes an empty
 * string as the default for the SUB_CHANNEL meta-data.
 */
package com.galtenor.kxqp.info;

import android.content.Context;

import com.cw.super_.common.base.ChannelUtil;

/** Channel ids of this build: the install channel and the manifest meta-data "SUB_CHANNEL". */
public class DualaidApkInfoUser {

    public static String getMainChId(Context context) {
        return ChannelUtil.getChannel(context, context.getPackageName());
    }

    public static String getSubChId(Context context) {
        return ChannelUtil.getMetaData(context, context.getPackageName(), "SUB_CHANNEL", "");
    }
}
