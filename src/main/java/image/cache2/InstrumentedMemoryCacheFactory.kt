/*
 * Wraps an ImageColorInfo memory cache in Fresco's InstrumentedMemoryCache so that each hit, miss
 * and put is reported to a stats tracker. The tracker is first told about the cache through
 * registerEncodedMemoryCache, and then receives the forwarded events.
 */
package image.cache2

import app.imagecolor.ImageColorInfo
import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker
import com.facebook.imagepipeline.cache.InstrumentedMemoryCache
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.cache.MemoryCacheTracker

class InstrumentedMemoryCacheFactory {
    companion object {
        fun get(
            encodedMemoryCache: MemoryCache<CacheKey, ImageColorInfo>,
            imageCacheStatsTracker: ImageCacheStatsTracker
        ): InstrumentedMemoryCache<CacheKey, ImageColorInfo> {
            imageCacheStatsTracker.registerEncodedMemoryCache(encodedMemoryCache)
            return InstrumentedMemoryCache(
                encodedMemoryCache,
                object : MemoryCacheTracker<CacheKey> {
                    override fun onCacheHit(cacheKey: CacheKey) {
                        imageCacheStatsTracker.onMemoryCacheHit(cacheKey)
                    }

                    override fun onCacheMiss(cacheKey: CacheKey) {
                        imageCacheStatsTracker.onMemoryCacheMiss(cacheKey)
                    }

                    override fun onCachePut(cacheKey: CacheKey) {
                        imageCacheStatsTracker.onMemoryCachePut(cacheKey)
                    }
                }
            )
        }
    }

}
