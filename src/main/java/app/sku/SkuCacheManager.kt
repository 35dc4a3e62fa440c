/*
 * Keeps an in-memory map of SKU JSON keyed by id. Each entry is stamped with elapsed realtime when
 * it is put and checked through SkuCache.isValid when it is read, and invalid entries are removed
 * on read. getCacheTimeMillis converts a configured hour count to milliseconds.
 */
package app.sku

import android.os.SystemClock
import app.billing.logGooglePayParamsV2
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.live.overseas.payment.impl.v2.cache.SkuCache
import app.ServiceFacade

object SkuCacheManager {

    private val skuCacheMap = mutableMapOf<String, SkuCache>()
    private var cacheTimeHours = -1

    /**
     * 获取结果
     */
    fun getSkuCache(id: String?): SkuCache? {
        id ?: return null
        val cacheIsValid = skuCacheMap[id]?.isValid() ?: false
        val json = skuCacheMap[id]?.skuJson ?: ""
        // Each lookup is logged with the stored JSON (or an empty string) and its validity; an
        // invalid entry is removed, so a later call finds no entry.
        logGooglePayParamsV2(mapOf(
            "process" to "getSkuCache",
            "id" to id,
            "json" to json,
            "result" to cacheIsValid
        ))

        return if (cacheIsValid) {
            skuCacheMap[id]
        } else {
            skuCacheMap.remove(id)
            null
        }
    }

    /**
     * 缓存时间
     */
    fun getCacheTimeMillis(): Long {
        val iCustomConfig: ICustomConfig? = ServiceFacade.getService(ICustomConfig::class.java)
        // Falls back to 4 hours when the service or the value is missing; 4 hours gives 4 * 3600 *
        // 1000 = 14,400,000 ms.
        cacheTimeHours = iCustomConfig?.getMainAppCustomConfig(4, "global#googlePaySkuCacheTime")?.toInt() ?: 4
        return cacheTimeHours * 3600 * 1000L
    }

    /**
     * 移除缓存
     */
    fun removeSkuCache(id: String?) {
        id ?: return
        skuCacheMap.remove(id)
    }

    /**
     * 放缓存
     */
    fun putSkuCache(id: String?, sku: String?, isNewProduct: Boolean) {
        id ?: return
        sku ?: return
        skuCacheMap[id] = SkuCache().apply {
            this.skuJson = sku
            this.cacheTime = SystemClock.elapsedRealtime()
            this.isProductDetail = isNewProduct
        }
    }
}
