/*
 * Draws a clone icon on a new 192-pixel square bitmap: the app icon fills it, the badge drawable
 * covers its bottom-right corner, and for a positive uid the number uid + 1 is written centred on
 * the badge.
 */
package com.android.app.alone.producer.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/*分身图标：应用图标 + 角标 + 分身号*/
public class IconMergeUtility {
    private static final int SIZE = 192;

    /*uid 大于 0 时在角标上写 uid + 1，textColor 为号码颜色；图标取不到时返回 null*/
    public static Bitmap merge(Application context, int iconRes, int frontRes, int uid, int textColor) {
        Drawable icon;
        Drawable front;
        try {
            icon = context.getResources().getDrawable(iconRes, null);
            front = context.getResources().getDrawable(frontRes, null);
        } catch (Exception e) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, SIZE, SIZE);
        icon.draw(canvas);
        // Integer math gives 192 * 2 / 5 = 76, so the badge spans 116 to 192 on both axes.
        int badge = SIZE * 2 / 5;
        front.setBounds(SIZE - badge, SIZE - badge, SIZE, SIZE);
        front.draw(canvas);
        if (uid > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTextSize(badge * 0.6f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The centre x is 192 - 38 = 154 and the baseline sits 76 * 0.3 ≈ 23 px above the
            // bottom; uid 1 shows 2.
            canvas.drawText(String.valueOf(uid + 1), SIZE - badge / 2f, SIZE - badge * 0.3f, paint);
        }
        return bitmap;
    }
}
