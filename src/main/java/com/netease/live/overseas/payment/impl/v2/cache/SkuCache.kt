/*
 * Holds SKU JSON together with the uptime at which it was cached, and checks that age against the
 * window from SkuCacheManager.
 */
package com.netease.live.overseas.payment.impl.v2.cache

import android.os.SystemClock
import com.netease.cloudmusic.INoProguard
import app.sku.SkuCacheManager
import java.io.Serializable

class SkuCache : INoProguard, Serializable {

    var skuJson: String? = null

    var isProductDetail: Boolean = false

    var cacheTime: Long = 0

    fun isValid(): Boolean {
        val skuCacheTimeMillis = SkuCacheManager.getCacheTimeMillis()
        // cacheTime must be an elapsedRealtime value. For example, stored at 10000 with a 5000
        // window, it stays valid until uptime 15000.
        return SystemClock.elapsedRealtime() - cacheTime < skuCacheTimeMillis
    }
}
