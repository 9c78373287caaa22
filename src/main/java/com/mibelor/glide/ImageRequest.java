/*
 * Glide request builder whose chained calls keep returning this subclass, so roundedCorners can
 * follow error or transform in one chain.
 */
package com.mibelor.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * A Glide RequestBuilder with roundedCorners(int).
 */
@SuppressWarnings("unchecked")
public class ImageRequest<T> extends RequestBuilder<T> {

    /**
     * Copies the options and model of the given builder under a new transcode class.
     */
    ImageRequest(Class<T> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    public ImageRequest<T> error(int resourceId) {
        return (ImageRequest<T>) super.error(resourceId);
    }

    @Override
    public ImageRequest<T> transform(Transformation<Bitmap> transformation) {
        // Glide's transform replaces the Bitmap transformation already set, which is why
        // roundedCorners reads the current one first.
        return (ImageRequest<T>) super.transform(transformation);
    }

    /** Rounds the corners (radius in px) after the transformation already set. */
    public ImageRequest<T> roundedCorners(int radius) {
        Transformation<Bitmap> current = (Transformation<Bitmap>) getTransformations().get(Bitmap.class);
        if (current == null) {
            return transform(new RoundedCorners(radius));
        }
        // Both are applied in order as one multi-transformation. For example, centerCrop then
        // roundedCorners(8) crops first and then rounds 8 px corners.
        return (ImageRequest<T>) super.transform(current, new RoundedCorners(radius));
    }
}
