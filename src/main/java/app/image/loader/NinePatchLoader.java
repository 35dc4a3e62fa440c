/*
 * Builds NinePatchDrawable objects for image requests in two ways. The synchronous path resolves
 * the request's resource id through AppCompatDrawableManager. It returns null when the id is 0 or
 * no drawable comes back. The asynchronous path decodes the file at the request's local path with
 * BitmapFactory and wraps the bitmap, its nine-patch chunk and its padding in a drawable,
 * reporting failure through the callback otherwise. Both paths take the Context from the request's
 * listener and fall back to the app context.
 */
package app.image.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.widget.AppCompatDrawableManager;

import java.io.FileInputStream;
import java.io.InputStream;

import image.ImageLoadListener;
import imageload.ImageLoader2;
import image.ImageRequest2;
import imageload.LoadResult;
import app.AppContext;

public class NinePatchLoader implements ImageLoader2 {

    @SuppressLint("RestrictedApi")
    @Override
    public LoadResult loadSync(LoadChain chain) {
        ImageRequest2 req = chain.request();
        int resId = req.getResId();
        if (resId != 0) {
            ImageLoadListener binder = req.getListener();
            Context context = null;
            if (binder != null) {
                context = binder.getContext();
            }
            if (context == null) {
                context = AppContext.getContext();
            }
            // Precondition: resId must name a nine-patch drawable, since the cast throws
            // ClassCastException for any other drawable type.
            NinePatchDrawable drawable = (NinePatchDrawable) AppCompatDrawableManager.get().getDrawable(context, resId);
            if (drawable != null) {
                return LoadResult.success(drawable);
            }
        }
        return null;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void loadAsync(LoadChain chain, LoadCallback callback) {
        ImageRequest2 req = chain.request();
        final ImageLoadListener binder = req.getListener();
        Context context = null;
        if (binder != null) {
            context = binder.getContext();
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        String path = req.getLocalPath();
        final byte[] bytes;

        Resources r = context.getResources();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Treating the source as DENSITY_XXHIGH (480 dpi) and targeting the screen dpi makes
        // BitmapFactory scale during decode; on a 240 dpi screen the bitmap comes out at half
        // size, on a 480 dpi screen it is unscaled.
        opts.inDensity = DisplayMetrics.DENSITY_XXHIGH;
        opts.inScreenDensity = opts.inTargetDensity = r.getDisplayMetrics().densityDpi;
        // Filled with the padding read from the nine-patch chunk during decode, then handed to the
        // drawable below.
        Rect pads = new Rect();
        // 这里opts的dentity信息需要手动更新来获取nine-patch
        Bitmap bm = null;
        String str = path;
        try (InputStream stream = new FileInputStream(str)) {
            BitmapFactory.Options options = opts;
            // A missing file or a decode error leaves bm null, which falls through to the failure
            // result.
            bm = BitmapFactory.decodeStream(stream, pads, options);
        } catch (Exception e) {
            Log.e("BitmapFactory", "Unable to decode stream: " + e);
        }
        final Bitmap bitmap = bm;
        if (bitmap != null) {
            // Tags the bitmap with the density it was scaled to, so the drawable does not scale it
            // a second time.
            bitmap.setDensity(opts.inTargetDensity);
            // A null chunk means the file decoded as a plain image rather than a nine-patch, and
            // this counts as failure.
            bytes = bitmap.getNinePatchChunk();
            if (bytes != null) {
                callback.onResult(LoadResult.success(new NinePatchDrawable(r, bitmap, bytes, pads, path)));
                return;
            }
        }
        callback.onResult(LoadResult.failure(new RuntimeException("NinePath load fail, url = "+ req.getUrl() + ", local = " + req.getLocalPath())));
    }

    @Override
    public String getCacheKey(LoadChain chain) {
        return null; // 不用缓存
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
