/*
 * Turns each call on a Glide RequestManager into an ImageRequest, so every chain started here has
 * roundedCorners.
 */
package com.mibelor.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * The requests of one Glide RequestManager, as ImageRequest (which adds roundedCorners).
 */
public class ImageRequests {
    private final RequestManager manager;

    ImageRequests(RequestManager manager) {
        this.manager = manager;
    }

    public ImageRequest<Drawable> asDrawable() {
        // Each call builds a new wrapper around a fresh Glide builder, so chains never share
        // state.
        return new ImageRequest<>(Drawable.class, manager.asDrawable());
    }

    public ImageRequest<File> asFile() {
        return new ImageRequest<>(File.class, manager.asFile());
    }

    public ImageRequest<Drawable> load(Object model) {
        return new ImageRequest<>(Drawable.class, manager.load(model));
    }
}
