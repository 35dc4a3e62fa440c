/*
 * Blurs a decoded bitmap in place for the image pipeline, running a box blur iterations times at
 * blurRadius; the cache key holds both numbers, so different settings are cached apart.
 */
package postprocess;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 高斯模糊后处理器：在原图上做迭代盒式模糊（近似高斯模糊）
 */
public class BlurPostprocessor extends BasePostprocessor {

    /**
     * Three box-blur passes come close to a gaussian blur of the same radius.
     */
    private static final int DEFAULT_ITERATIONS = 3;

    private final int blurRadius;
    private final int iterations;
    private CacheKey cacheKey;

    public BlurPostprocessor(int blurRadius) {
        this(blurRadius, DEFAULT_ITERATIONS);
    }

    public BlurPostprocessor(int blurRadius, int iterations) {
        this.blurRadius = blurRadius;
        this.iterations = iterations;
    }

    @Override
    public void process(Bitmap bitmap) {
        // A radius of zero or below leaves the bitmap as decoded.
        if (blurRadius <= 0) {
            return;
        }
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, iterations, blurRadius);
    }

    @Override
    public String getName() {
        return "BlurPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // Built once and reused, as both fields are final; radius 10 with default passes gives
        // blur;i=3;r=10.
        if (cacheKey == null) {
            cacheKey = new SimpleCacheKey("blur;i=" + iterations + ";r=" + blurRadius);
        }
        return cacheKey;
    }
}
