/*
 * Builds one plain-text ACTION_SEND intent from the page's pieces and opens the system chooser
 * with it; the subject is the bare title, the body the joined pieces.
 */
package com.cw.super_.core.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 用系统分享面板分享网页（标题、描述、配图地址和链接作为文字）
 */
public class ShareUtil {

    public static void share(Context context, String title, String imagePath, String url, String content) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, imagePath, url}) {
            if (!TextUtils.isEmpty(part)) {
                // Skips empty or null parts and puts a newline only between kept parts; title "A",
                // no content, no image and url "u" give "A\nu".
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, "分享到");
        // context may not be an Activity, and starting an activity from a non-Activity context
        // without NEW_TASK throws.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
