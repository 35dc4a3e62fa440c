/*
 * Central singleton for image main colours. It holds the enable flag, a lazily created persistent
 * colour cache, a lazily built Fresco memory cache mapping keys to ImageColorInfo, and the key
 * factory that turns URIs into keys. The factory must be set before any key can be built. The
 * trimmable registry must be set before the memory cache is first built, because it is read only
 * at creation. Most entry points do nothing or fail when enabled is false. fetchMainColor sends
 * network URIs through a keyed memory stage and other URIs straight to the loader.
 */
package app.imagecolor

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import app.ServiceFacade
import app.maincolor.ColorRequest
import app.maincolor.MainColorLoader
import app.maincolor.MemoryColorStage
import com.facebook.cache.common.CacheKey
import com.facebook.common.internal.Predicate
import com.facebook.common.internal.Supplier
import com.facebook.common.memory.MemoryTrimmableRegistry
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.imagepipeline.cache.InstrumentedMemoryCache
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.core.statistic.IStatistic
import image.cache2.BitmapMemoryCacheFactory
import image.cache2.CacheStatsLogger
import image.cache2.InstrumentedMemoryCacheFactory
import java.util.concurrent.Executor
import okhttp3.Response
import zenletec.MainColorCallback
import zenletec.MainColorCache
import zenletec.MainColorUtil

/**
 * 主色管理
 */
object ImageMainColorManager {

    /**
     * 是否启用主色功能
     */
    private var enabled: Boolean = false

    /**
     * 日志开关
     */
    private var logEnabled = false

    /**
     * 主色缓存
     */
    private var colorCache: MainColorCache? = null

    /**
     * Key-MainColor内存缓存
     */
    private var memoryCache: InstrumentedMemoryCache<CacheKey, ImageColorInfo>? = null

    /**
     * 内存trim注册表
     */
    private var trimmableRegistry: MemoryTrimmableRegistry? = null

    /**
     * 缓存key生成
     */
    private var cacheKeyFactory: CdnCacheKeyFactory? = null

    /**
     * 存储的数量上限
     */
    private var maxEntries = 500

    /**
     * 获取主色数据流量监控
     */
    private var statFlag = 1


    /**
     * Memory cache limits are 1 MiB in total and getMaxEntries (500) entries. Eviction queue size,
     * eviction queue entries and per-entry size are left at Int.MAX_VALUE.
     */
    private val memoryCacheParamsSupplier: Supplier<MemoryCacheParams> =
        object : Supplier<MemoryCacheParams> {
            /**
             * 内存占用上限
             */
            private fun getMaxMemoryCacheSize() = 1024 * 1024

            override fun get(): MemoryCacheParams {
                return MemoryCacheParams(
                    getMaxMemoryCacheSize(), getMaxEntries(), Int.MAX_VALUE,
                    Int.MAX_VALUE, Int.MAX_VALUE
                )
            }
        }


    @JvmStatic
    fun clearColorCache() {
        if (enabled) {
            getColorCache().clearAll()
        }
    }

    @JvmStatic
    fun clearMemoryCache() {
        if (enabled) {

            // Matches every key, so removeAll empties the memory cache.
            val predicate: Predicate<CacheKey> = object : Predicate<CacheKey> {
                override fun apply(t: CacheKey): Boolean {
                    return true
                }
            }

            getMemoryCache().removeAll(predicate)
        }
    }

    //region ***************************************** 主色网络请求 *****************************************
    @JvmStatic
    fun withNosParameter(url: String?): String? {
        // When disabled the url is returned as is, even if null; when enabled, an empty or null
        // url yields null.
        if (!enabled) {
            return url
        }

        if (url.isNullOrEmpty()) {
            return null
        }

        val uri = Uri.parse(url)
        var result = url

        if (UriUtil.isNetworkUri(uri)) {
            // Appends xnos=1, using & when the string already contains "?", so a?b=1 becomes
            // a?b=1&xnos=1. Only network URLs are changed and logged as a start step; others are
            // returned as given.
            result = if (result.contains("?")) {
                "$result&xnos=1"
            } else {
                "$result?xnos=1"
            }
            ImageColorLogger.logStart(result)
        }

        return result
    }
    //endregion

    //region ***************************************** 日志输出 *****************************************
    /**
     * 日志
     */
    @JvmStatic
    fun logDebug(message: String) {
        if (logEnabled) {
            Log.e("ImageMainColorManager", message)
        }
    }

    /**
     * 上报CDN响应头信息
     */
    @JvmStatic
    fun logCdnHeaders(response: Response, url: String) {
        // Sampling is decided by MainColorUtil from statFlag, and missing headers are passed on as
        // null values.
        if (MainColorUtil.shouldSample(statFlag)) {
            val cdnIp = response.header("cdn-ip")
            val lastModified = response.header("last-modified")//http请求返回的文件最后修改时间
            val statistic = ServiceFacade.getService(IStatistic::class.java)
            statistic?.logWithMspm(
                "syscolor",
                "65fd02d03a7347a3e594543a", "Last_Modified", lastModified,
                "cdn_ip", cdnIp, "url", url
            )
        }
    }
    //endregion

    //region ***************************************** 外部调用 *****************************************
    /**
     * @param uri                   获取主色的uri
     * @param imageInfo             来源的imageInfo，imageInfo不为null的前提下bitmap== null 尝试用imageInfo转为bitmap
     * @param subscribeExecutor     提取的任务执行的线程池
     * @param iMainColorFetchCallBack 异步回调
     */
    @JvmStatic
    fun fetchMainColor(
        uri: Uri,
        imageInfo: ImageInfo?,
        bitmap: Bitmap?,
        subscribeExecutor: Executor,
        iMainColorFetchCallBack: MainColorCallback
    ) {
        // A disabled manager fails the callback at once, without looking at the bitmap.
        if (!enabled) {
            iMainColorFetchCallBack.onFailure()
        } else {
            // Network URIs need a cache key, and a null key (no factory set) fails the request.
            // Other URIs skip keying and go to MainColorLoader with null in the key slot.
            if (UriUtil.isNetworkUri(uri)) {
                val key = buildCacheKey(uri)
                if (key == null) {
                    iMainColorFetchCallBack.onFailure()
                    return
                }
                // The explicit bitmap wins. Only when it is null is the underlying bitmap of a
                // CloseableBitmap imageInfo used, and with neither the callback gets onFailure.
                var targetBitmap: Bitmap? = bitmap
                if (targetBitmap == null && imageInfo is CloseableBitmap) {
                    targetBitmap = imageInfo.underlyingBitmap
                }
                if (targetBitmap == null) {
                    iMainColorFetchCallBack.onFailure()
                    return
                }
                // sourceName is the raw uri string, while the key passed alongside may carry a
                // rewritten host.
                val mColorRequest = ColorRequest()
                mColorRequest.sourceName = uri.toString()
                mColorRequest.bitmap = targetBitmap
                mColorRequest.executor = subscribeExecutor
                mColorRequest.callback = iMainColorFetchCallBack
                val memoryColorStage = MemoryColorStage()
                memoryColorStage.fetchColor(key, mColorRequest)

            } else {
                var targetBitmap: Bitmap? = bitmap
                if (targetBitmap == null && imageInfo is CloseableBitmap) {
                    targetBitmap = imageInfo.underlyingBitmap
                }
                if (targetBitmap == null) {
                    iMainColorFetchCallBack.onFailure()
                    return
                }
                val mColorRequest = ColorRequest()
                mColorRequest.sourceName = uri.toString()
                mColorRequest.bitmap = targetBitmap
                mColorRequest.executor = subscribeExecutor
                mColorRequest.callback = iMainColorFetchCallBack
                val mainColorLoader = MainColorLoader()
                mainColorLoader.loadColor(null, targetBitmap, mColorRequest)
            }

        }

    }


    /**
     * Removes by resource id from the persistent cache only; any memory cache entry stays.
     */
    @JvmStatic
    fun removeMainColor(resourceId: String?) {
        if (enabled && resourceId != null) {
            getColorCache().removeColor(resourceId)
        }
    }


    @JvmStatic
    fun cacheMainColorForUrl(url: String, mainColor: String) {
        if (enabled) {
            buildCacheKey(Uri.parse(url))?.let {
                cacheMainColor(it, mainColor)
                // The colour goes into both the memory cache and the persistent colour cache under
                // the same key; a null key skips both.
                getColorCache().saveMainColor(it, mainColor)
            }
        }
    }
    //endregion

    //region ***************************************** 其他 *****************************************
    /**
     * 获取缓存
     */
    fun getColorCache(): MainColorCache {
        // Created on first use and kept. setCacheFilePath goes through here too, so setting the
        // path creates the cache if needed.
        if (colorCache != null) {
            return colorCache!!
        }

        colorCache = MainColorCache()
        return colorCache!!
    }

    /**
     * 获取key-主色内存缓存
     */
    fun getMemoryCache(): InstrumentedMemoryCache<CacheKey, ImageColorInfo> {
        // Built once on first call with the registry set at that time; a later
        // setTrimmableRegistry does not reach an existing cache.
        if (memoryCache == null) {
            memoryCache = InstrumentedMemoryCacheFactory.get(
                BitmapMemoryCacheFactory.get(
                    memoryCacheParamsSupplier,
                    trimmableRegistry, null
                ),
                CacheStatsLogger()
            )
        }
        return memoryCache!!
    }

    /**
     * 获取内存缓存的存储数量上限
     */
    fun getMaxEntries() = maxEntries

    fun buildCacheKey(uri: Uri): CacheKey? {
        // Returns null until setCacheKeyFactory supplies a factory; the shown callers treat null
        // as failure or skip their work.
        if (cacheKeyFactory == null) {
            return null
        }

        return cacheKeyFactory?.createCacheKey(uri)

    }

    fun isEnabled() = enabled

    /**
     * 将主色缓存到内存
     */
    fun cacheMainColor(cacheKey: CacheKey, mainColor: String) {
        if (!enabled) {
            return
        }
        val imageColorInfo = ImageColorInfo(mainColor)
        // The cache takes its own reference and hands back one for the caller, which may be null.
        // Closing both the returned reference and the local one leaves only the cache's reference
        // alive.
        val cachedColor = CloseableReference.of(imageColorInfo)
        CloseableReference.closeSafely(getMemoryCache().cache(cacheKey, cachedColor))
        CloseableReference.closeSafely(cachedColor)

        logDebug("主色信息加入内存缓存: ${cacheKey.uriString} $mainColor keyUrl ${cacheKey}")
    }

    /**
     * Must be set before keys can be built; passing null turns key building off again.
     */
    fun setCacheKeyFactory(cacheKeyFactory: CdnCacheKeyFactory?) {
        this.cacheKeyFactory = cacheKeyFactory
    }

    fun setCacheFilePath(filePath: String) {
        getColorCache().setFileRootPath(filePath)
    }

    fun setTrimmableRegistry(trimmableRegistry: MemoryTrimmableRegistry?) {
        this.trimmableRegistry = trimmableRegistry
    }

    //endregion
}
