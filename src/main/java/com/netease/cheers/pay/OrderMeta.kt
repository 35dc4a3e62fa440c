/*
 * Serializable wrapper carrying an optional ProductMeta, null by default.
 */
package com.netease.cheers.pay

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class OrderMeta(
    var product: ProductMeta? = null
) : Serializable, INoProguard
