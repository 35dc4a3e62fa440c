/*
 * Loads WebP images, possibly animated, through FrescoImageLoader and adapts the result to
 * LoadResult. Request type 1 uses fetchImageWithOptions with the static load parameters and always
 * wraps the drawable as a static WrappedDrawable. Every other type uses fetchImage with the
 * animated parameters and wraps animated results in AnimatedDrawable. Both paths treat a null
 * drawable as a cancel, which reports a failure naming the url and the local path. loadSync
 * returns null.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.util4.FrescoImageLoader;
import drawable.AnimatedCloseableDrawable;
import drawable.DrawableConsumer;
import imagedrawable.AnimatedDrawable;
import imagedrawable.WrappedDrawable;
import image.ImageLoadListener;
import imageload.ImageLoader2;
import image.ImageRequest2;
import imageload.LoadResult;
import app.AppContext;

public class WebpLoader2 implements ImageLoader2 {
    @Override
    public LoadResult loadSync(LoadChain chain) {
        return null;
    }

    @Override
    public void loadAsync(LoadChain chain, LoadCallback callback) {
        ImageRequest2 req = chain.request();
        // Only type 1 selects the static-options path; any other value, 0 included, goes to
        // fetchImage.
        boolean useNew = req.getType() == 1;
        ImageLoadListener binder = req.getListener();
        // The Context comes from the listener when there is one, otherwise from the app context.
        Context context = binder == null ? null : binder.getContext();
        if (context == null) {
            context = AppContext.getContext();
        }
        if (useNew) {
            FrescoImageLoader.fetchImageWithOptions(context, req.getUrl(), req.getLocalPath(), req.getStaticLoadParam(), new DrawableConsumer() {
                @Override
                public void onResult(Drawable value) {
                    // A null drawable is routed through onCancel so that both outcomes share one
                    // failure message.
                    if (value != null) {
                        callback.onResult(LoadResult.success(new WrappedDrawable(value, 0L)));
                    } else {
                        onCancel();
                    }
                }

                @Override
                public void onCancel() {
                    callback.onResult(LoadResult.failure(new RuntimeException("Webp load fail, url = "+ req.getUrl()  + ", local = " + req.getLocalPath())));
                }
            });
        } else {
            FrescoImageLoader.fetchImage(context, req.getUrl(), req.getLocalPath(), req.getAnimatedLoadParam(), new DrawableConsumer() {
                @Override
                public void onResult(Drawable value) {
                    if (value == null) {
                        onCancel();
                    } else if (value instanceof AnimatedCloseableDrawable) {
                        callback.onResult(LoadResult.success(new AnimatedDrawable((AnimatedCloseableDrawable) value)));
                    } else {
                        callback.onResult(LoadResult.success(new WrappedDrawable(value, 0L)));
                    }
                }

                @Override
                public void onCancel() {
                    callback.onResult(LoadResult.failure(new RuntimeException("Webp load fail, url = "+ req.getUrl()  + ", local = " + req.getLocalPath())));
                }
            });
        }
    }


    @Override
    public String getCacheKey(LoadChain chain) {
        return null;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
