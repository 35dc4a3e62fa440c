/*
 * Builds image cache keys. A network URI whose host is in the configured host set first has its
 * authority replaced by the one configured domain. The result is wrapped in a DimensionCacheKey
 * along with the dimension query key and separator.
 */
package app.imagecolor

import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.common.util.UriUtil
import java.util.HashSet

/**
 * 图片缓存key的设置
 */
class CdnCacheKeyFactory(
    private val cdnHosts: HashSet<String>?,
    domain: String?,
    dimensionParamKey: String,
    dimensionSeparator: String
) {
    private var domain: String?

    private var dimensionParamKey: String
    private var dimensionSeparator: String

    init {
        this.domain = domain
        this.dimensionParamKey = dimensionParamKey
        this.dimensionSeparator = dimensionSeparator
    }


    /**
     * Non-network URIs and unlisted hosts pass through unchanged, and a rewrite needs both domain
     * and cdnHosts to be non-null. The whole authority is swapped, so any port on the original
     * host is dropped as well.
     */
    private fun rewriteUri(sourceUri: Uri?): Uri? {
        var uri = sourceUri ?: return Uri.EMPTY

        if (UriUtil.isNetworkUri(uri)) {
            if (domain != null && cdnHosts != null && cdnHosts.contains((uri.host))) {
                uri = uri.buildUpon().authority(domain).build()
            }
        }

        return uri
    }

    fun createCacheKey(sourceUri: Uri): CacheKey {
        val uri = rewriteUri(sourceUri)!!
        return DimensionCacheKey(uri, dimensionParamKey, dimensionSeparator)
    }
}
