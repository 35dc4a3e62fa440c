/*
 * Builds bitmap memory cache keys that also carry the image size requested in a network URL's
 * query parameter. The size is parsed here, and the key URI comes from the base class's cache-key
 * URI derivation.
 */
package app.image;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.HashSet;

import cachekey.CacheKeyBase;

public class CustomCacheKeyFactory extends CacheKeyBase {
    @NonNull
    private final String queryKey;
    @NonNull
    private final String separator;

    public CustomCacheKeyFactory(HashSet<String> a, String blacklistParams, @NonNull String queryKey, @NonNull String separator) {
        super(a, blacklistParams, queryKey, separator);
        this.queryKey = queryKey;
        this.separator = separator;
    }

    @Override
    public CacheKey getBitmapCacheKey(ImageRequest request, Object callerContext) {
        Uri sourceUri = request.getSourceUri();
        // Integer.MAX_VALUE on both sides marks an unknown size, kept for non-network URIs and
        // malformed values.
        int width = Integer.MAX_VALUE;
        int height = Integer.MAX_VALUE;
        // Read the requested size ("<width><separator><height>") from the query parameter
        if (UriUtil.isNetworkUri(sourceUri)) {
            String param = sourceUri.getQueryParameter(this.queryKey);
            if (!TextUtils.isEmpty(param) && param.contains(this.separator)) {
                // String.split treats the separator as a regular expression; with separator "x",
                // "200x300" gives width 200 and height 300, while "200x300x4" gives three parts
                // and leaves the size unknown.
                String[] v = param.split(this.separator);
                if (v.length == 2) {
                    // Non-numeric parts leave the size unknown.
                    try {
                        width = Integer.parseInt(v[0]);
                        height = Integer.parseInt(v[1]);
                    } catch (NumberFormatException e) {
                        width = Integer.MAX_VALUE;
                        height = Integer.MAX_VALUE;
                    }
                }
            }
        }
        // The size is read from the raw source URI, but the key is built from the derived URI.
        Uri uri = getCacheKeySourceUri(request.getSourceUri());
        return new ResizedCacheKey(uri.toString(), request.getResizeOptions(), request.getRotationOptions(), request.getImageDecodeOptions(), null, null, callerContext, width, height);
    }
}
