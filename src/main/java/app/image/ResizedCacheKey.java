/*
 * A Fresco bitmap memory cache key that also carries the requested width and height.
 * CustomCacheKeyFactory fills them, with Integer.MAX_VALUE when the size is unknown.
 */
package app.image;

import androidx.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

public class ResizedCacheKey extends BitmapMemoryCacheKey {
    /**
     * Public and mutable, so holders of the key can change them after construction.
     */
    public int width;
    public int height;

    public ResizedCacheKey(String sourceUriString, @Nullable ResizeOptions resizeOptions, RotationOptions rotationOptions, ImageDecodeOptions imageDecodeOptions, @Nullable CacheKey postprocessorCacheKey, @Nullable String postprocessorName, Object callerContext, int width, int height) {
        super(sourceUriString, resizeOptions, rotationOptions, imageDecodeOptions, postprocessorCacheKey, postprocessorName, callerContext);
        this.width = width;
        this.height = height;
    }
}
