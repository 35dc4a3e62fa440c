/*
 * Receives Fresco cache statistics events and acts only on memory-cache hits, misses and puts,
 * each of which writes a debug line with the cache key through ImageMainColorManager. Every
 * bitmap, disk, staging-area and registration callback has an empty body.
 */
package image.cache2

import app.imagecolor.ImageMainColorManager
import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker
import com.facebook.imagepipeline.cache.MemoryCache

class CacheStatsLogger : ImageCacheStatsTracker {
    override fun onBitmapCachePut(cacheKey: CacheKey) {}

    override fun onBitmapCacheHit(cacheKey: CacheKey) {}

    override fun onBitmapCacheMiss(cacheKey: CacheKey) {}

    /**
     * InstrumentedMemoryCacheFactory forwards its memory-cache hit, miss and put events to these
     * three methods.
     */
    override fun onMemoryCacheHit(cacheKey: CacheKey) {
        ImageMainColorManager.logDebug("onMemoryCacheHit ：$cacheKey")
    }

    override fun onMemoryCacheMiss(cacheKey: CacheKey) {
        ImageMainColorManager.logDebug("onMemoryCacheMiss ：$cacheKey")
    }

    override fun onMemoryCachePut(cacheKey: CacheKey) {
        ImageMainColorManager.logDebug("onMemoryCachePut ：$cacheKey")
    }

    override fun registerEncodedMemoryCache(encodedMemoryCache: MemoryCache<*, *>) {}

    override fun onDiskCacheHit(cacheKey: CacheKey) {}

    override fun onDiskCacheMiss(cacheKey: CacheKey) {}

    override fun onDiskCacheGetFail(cacheKey: CacheKey) {}

    override fun registerBitmapMemoryCache(bitmapMemoryCache: MemoryCache<*, *>) {}

    override fun onStagingAreaHit(cacheKey: CacheKey) {}

    override fun onStagingAreaMiss(cacheKey: CacheKey) {}

    override fun onDiskCachePut(cacheKey: CacheKey) {}
}
