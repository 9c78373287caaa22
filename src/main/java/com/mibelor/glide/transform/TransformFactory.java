/*
 * Supplies the default Bitmap transformation, a new CenterCrop each call.
 */
package com.mibelor.glide.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class TransformFactory {

    public static Transformation<Bitmap> create() {
        return new CenterCrop();
    }
}
