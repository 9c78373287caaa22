package com.mibelor.glide;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Image loading through Glide: ImageLoader.with(ctx).load(x)...into(view). A PackageInfo loads as its app icon.
 */
public class ImageLoader {
    private static boolean registered;

    public static ImageRequests with(Context context) {
        register(context.getApplicationContext());
        return new ImageRequests(Glide.with(context));
    }

    private static synchronized void register(Context app) {
        if (!registered) {
            Glide.get(app).getRegistry().prepend(PackageInfo.class, InputStream.class, new AppIconLoader.Factory(app));
            registered = true;
        }
    }

    /** The app icon of a PackageInfo, as PNG bytes. */
    static class AppIconLoader implements ModelLoader<PackageInfo, InputStream> {
        private final PackageManager pm;

        AppIconLoader(PackageManager pm) {
            this.pm = pm;
        }

        @Override
        public LoadData<InputStream> buildLoadData(PackageInfo model, int width, int height, Options options) {
            return new LoadData<>(new ObjectKey(model.packageName + ":" + model.lastUpdateTime), new DataFetcher<InputStream>() {
                @Override
                public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                    Drawable icon = model.applicationInfo.loadIcon(pm);
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                            Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
                }

                @Override
                public void cleanup() {
                }

                @Override
                public void cancel() {
                }

                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public DataSource getDataSource() {
                    return DataSource.LOCAL;
                }
            });
        }

        @Override
        public boolean handles(PackageInfo model) {
            return model.applicationInfo != null;
        }

        static class Factory implements ModelLoaderFactory<PackageInfo, InputStream> {
            private final Context app;

            Factory(Context app) {
                this.app = app;
            }

            @Override
            public ModelLoader<PackageInfo, InputStream> build(MultiModelLoaderFactory multiFactory) {
                return new AppIconLoader(app.getPackageManager());
            }

            @Override
            public void teardown() {
            }
        }
    }
}
