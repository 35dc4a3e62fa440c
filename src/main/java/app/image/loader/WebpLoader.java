/*
 * Shows a WebP image from the request's URL or local path in the request's DraweeView through
 * FrescoImageLoader, and reports the outcome asynchronously to the load callback. Load type 1 uses
 * displayImageWithoutCache and every other type uses displayImage. Both report the same way: a
 * failure naming the URL and local path, or a success wrapping the final image info and its
 * Animatable.
 */
package app.image.loader;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback;
import model.AnimatedResult;
import pipeline.ImageLoader2;
import pipeline.ImageRequest2;
import pipeline.LoadResult;
import app.util4.FrescoImageLoader;

public class WebpLoader implements ImageLoader2 {

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTaskKey(LoadChain chain) {
        return null;
    }

    @Override
    public LoadResult preProcess(LoadChain chain) {
        return null;
    }

    @Override
    public void process(final LoadChain chain, final LoadCallback callback) {
        final ImageRequest2 request = chain.request();
        boolean forceStatic = request.getLoadType() == 1;
        DraweeView view = request.getDraweeView();
        // Without a view there is nothing to display into, so the request fails at once and no
        // load starts.
        if (view == null) {
            callback.onResult(LoadResult.failure(new Throwable("DraweeView empty")));
            return;
        }
        if (forceStatic) {
            FrescoImageLoader.displayImageWithoutCache(view, request.getUrl(), request.getLocalPath(), new ImageLoadCallback() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    // The base handling runs first. The failure passed on carries a new exception
                    // naming the URL and local path, not the received throwable.
                    super.onFailure(id, throwable);
                    callback.onResult(LoadResult.failure(new RuntimeException("Webp load fail, url = " + request.getUrl() + ", local = " + request.getLocalPath())));
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // animatable can be null, for example for a still image, and it is wrapped as
                    // given.
                    callback.onResult(LoadResult.success(new AnimatedResult(imageInfo, animatable)));
                }
            });
        } else {
            // Same callbacks as above; only the display call differs.
            FrescoImageLoader.displayImage(view, request.getUrl(), request.getLocalPath(), new ImageLoadCallback() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    callback.onResult(LoadResult.failure(new RuntimeException("Webp load fail, url = " + request.getUrl() + ", local = " + request.getLocalPath())));
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    callback.onResult(LoadResult.success(new AnimatedResult(imageInfo, animatable)));
                }
            });
        }
    }

}
