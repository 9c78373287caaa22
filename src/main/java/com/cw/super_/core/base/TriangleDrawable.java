/*
 * Draws a filled, anti-aliased triangle across its bounds. The base lies on one edge and the tip
 * sits at the horizontal center of the opposite edge. Alpha and color filter act on the single
 * shared paint.
 */
package com.cw.super_.core.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * 纯色三角形，尖角朝上（Gravity.TOP）或朝下（其余）
 */
public class TriangleDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gravity;

    public TriangleDrawable(int color, int gravity) {
        paint.setColor(color);
        this.gravity = gravity;
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: bounds (0,0)-(20,10) with TOP give (0,10), (20,10), (10,0). Any other gravity
        // gives (0,0), (20,0), (10,10).
        Rect b = getBounds();
        // A new path on each draw keeps the shape in step with the current bounds.
        Path path = new Path();
        if (gravity == Gravity.TOP) {
            path.moveTo(b.left, b.bottom);
            path.lineTo(b.right, b.bottom);
            path.lineTo(b.exactCenterX(), b.top);
        } else {
            path.moveTo(b.left, b.top);
            path.lineTo(b.right, b.top);
            path.lineTo(b.exactCenterX(), b.bottom);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners outside the triangle are left transparent, so the drawable cannot report
        // itself as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
