/*
 * Forwards image cache hits to the image info collector service, passing the cache key's URI
 * string and a label naming the tier that was hit: memory cache, staging area, disk cache or
 * bitmap cache. Misses, puts, disk read failures and cache registrations are ignored, so the
 * collector only ever hears about hits.
 */
package image.monitor

import app.ServiceFacade
import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker
import com.facebook.imagepipeline.cache.MemoryCache
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IImageInfoCollector

class ImageCacheTracker : ImageCacheStatsTracker {
    override fun onMemoryCacheHit(cacheKey: CacheKey) {
        // The collector is looked up on every callback instead of being held; when the service is
        // unavailable the hit is dropped without error.
        val collector = ServiceFacade.getService(
            IImageInfoCollector::class.java
        )
        collector?.hitCache(cacheKey?.getUriString(), "MemoryCache")
    }

    override fun onMemoryCacheMiss(cacheKey: CacheKey) {}
    override fun onMemoryCachePut(cacheKey: CacheKey) {}
    override fun onStagingAreaHit(cacheKey: CacheKey) {
        val collector = ServiceFacade.getService(
            IImageInfoCollector::class.java
        )
        collector?.hitCache(cacheKey?.getUriString(), "StagingArea")
    }

    override fun onStagingAreaMiss(cacheKey: CacheKey) {}
    override fun onDiskCacheHit(cacheKey: CacheKey) {
        val collector = ServiceFacade.getService(
            IImageInfoCollector::class.java
        )
        collector?.hitCache(cacheKey?.getUriString(), "DiskCache")
    }

    override fun onDiskCacheMiss(cacheKey: CacheKey) {}
    override fun onDiskCachePut(cacheKey: CacheKey) {}
    /**
     * Registration is a no-op, so the tracker keeps no reference to the caches it reports on.
     */
    override fun registerBitmapMemoryCache(bitmapMemoryCache: MemoryCache<*, *>) {}
    override fun registerEncodedMemoryCache(encodedMemoryCache: MemoryCache<*, *>) {}
    override fun onDiskCacheGetFail(cacheKey: CacheKey) {}
    override fun onBitmapCacheHit(cacheKey: CacheKey) {
        val collector = ServiceFacade.getService(
            IImageInfoCollector::class.java
        )
        collector?.hitCache(cacheKey?.getUriString(), "BitmapCache")
    }

    override fun onBitmapCacheMiss(cacheKey: CacheKey) {}
    override fun onBitmapCachePut(cacheKey: CacheKey) {}
}
