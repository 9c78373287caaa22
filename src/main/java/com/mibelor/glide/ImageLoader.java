/*
 * Glide front end that, on first use, teaches Glide to load a PackageInfo. The installed app's
 * icon is drawn to a bitmap, written as a PNG into the cache directory and handed to Glide as a
 * File. with() registers that loader once per process, then wraps the RequestManager for the given
 * context in ImageRequests. Callers then get ImageRequest builders, so a PackageInfo can be passed
 * to load() like any other model.
 */
package com.mibelor.glide;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.cw.super_.GameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image loading through Glide: ImageLoader.with(ctx).load(x)...into(view). A PackageInfo loads as its app icon (a PNG file).
 */
public class ImageLoader {
    /**
     * Read and set only inside the synchronized register, so concurrent first calls prepend the
     * loader exactly once.
     */
    private static boolean registered;

    public static ImageRequests with(Context context) {
        // Registers with the application context, so the long-lived factory keeps no activity
        // alive.
        register(context.getApplicationContext());
        return new ImageRequests(Glide.with(context));
    }

    private static synchronized void register(Context app) {
        if (!registered) {
            // prepend puts this loader ahead of any other PackageInfo-to-File loader, so Glide
            // tries it first.
            Glide.get(app).getRegistry().prepend(PackageInfo.class, File.class, new AppIconLoader.Factory(app));
            registered = true;
        }
    }

    /** The app icon of a PackageInfo, saved as a PNG file in the cache folder. */
    static class AppIconLoader implements ModelLoader<PackageInfo, File> {
        private final Context app;

        AppIconLoader(Context app) {
            this.app = app;
        }

        @Override
        public LoadData<File> buildLoadData(PackageInfo model, int width, int height, Options options) {
            // The cache key includes lastUpdateTime, so an app update gives a new key and a fresh
            // icon. For example, "pkg:42" becomes "pkg:43". The file name uses only the package
            // name, so each load overwrites the same file.
            return new LoadData<>(new ObjectKey(model.packageName + ":" + model.lastUpdateTime), new DataFetcher<File>() {
                @Override
                public void loadData(Priority priority, DataCallback<? super File> callback) {
                    Bitmap bitmap = GameUtil.drawableToBitmap(model.applicationInfo.loadIcon(app.getPackageManager()));
                    File file = new File(app.getCacheDir(), "icon_" + model.packageName + ".png");
                    // try-with-resources closes the stream even when writing fails.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        // Reported inside the try, so an IOException from opening or writing the
                        // file reaches onLoadFailed instead.
                        callback.onDataReady(file);
                    } catch (IOException e) {
                        callback.onLoadFailed(e);
                    }
                }

                // All work finishes inside loadData, so there is nothing to release or interrupt.
                @Override
                public void cleanup() {
                }

                @Override
                public void cancel() {
                }

                @Override
                public Class<File> getDataClass() {
                    return File.class;
                }

                @Override
                public DataSource getDataSource() {
                    return DataSource.LOCAL;
                }
            });
        }

        @Override
        public boolean handles(PackageInfo model) {
            // A PackageInfo without applicationInfo is refused here, since loadData dereferences
            // it.
            return model.applicationInfo != null;
        }

        static class Factory implements ModelLoaderFactory<PackageInfo, File> {
            private final Context app;

            Factory(Context app) {
                this.app = app;
            }

            @Override
            public ModelLoader<PackageInfo, File> build(MultiModelLoaderFactory multiFactory) {
                // Each build returns a new loader that shares the factory's application context.
                return new AppIconLoader(app);
            }

            @Override
            public void teardown() {
            }
        }
    }
}
