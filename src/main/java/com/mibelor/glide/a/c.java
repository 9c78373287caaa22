package com.mibelor.glide.a;

import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Shows a loaded drawable in the view; an animated GIF starts playing.
 */
public class c extends DrawableImageViewTarget {

    public c(ImageView view) {
        super(view);
    }
}
