/*
 * Builds the in-memory cache that maps Fresco cache keys to ImageColorInfo values. It is an LRU
 * counting cache whose entry sizes come from each value's own size() and whose limits come from
 * the supplied parameters. When a trim registry is given, the cache is registered with it.
 */
package image.cache2

import app.imagecolor.ImageColorInfo
import com.facebook.cache.common.CacheKey
import com.facebook.common.internal.Supplier
import com.facebook.common.memory.MemoryTrimmableRegistry
import com.facebook.imagepipeline.cache.CountingMemoryCache
import com.facebook.imagepipeline.cache.LruCountingMemoryCache
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.cache.NativeMemoryCacheTrimStrategy
import com.facebook.imagepipeline.cache.ValueDescriptor

class BitmapMemoryCacheFactory {
    companion object {
        fun get(
            encodedMemoryCacheParamsSupplier: Supplier<MemoryCacheParams>?,
            memoryTrimmableRegistry: MemoryTrimmableRegistry?,
            observer: CountingMemoryCache.EntryStateObserver<CacheKey>?
        ): CountingMemoryCache<CacheKey, ImageColorInfo> {
            // The parameter supplier must be non-null here: the !! below throws
            // NullPointerException for null even though the signature accepts it.
            val memoryCache: CountingMemoryCache<CacheKey, ImageColorInfo> = LruCountingMemoryCache(
                SizeDescriptor,
                NativeMemoryCacheTrimStrategy(),
                encodedMemoryCacheParamsSupplier!!,
                observer,
                false,
                false
            )
            if (memoryTrimmableRegistry != null) {
                memoryTrimmableRegistry.registerMemoryTrimmable(memoryCache)
            }
            return memoryCache
        }

        /**
         * Each entry counts as value.size() bytes against the limits in MemoryCacheParams.
         */
        object SizeDescriptor : ValueDescriptor<ImageColorInfo> {
            override fun getSizeInBytes(value: ImageColorInfo): Int {
                return value.size()
            }
        }
    }
}
