/*
 * Holds one product's data, read from JSON by ProductMetaJsonAdapter; channels is the only
 * constructor parameter without a default, so every other property is null unless given.
 */
package com.netease.cheers.pay

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * generateAdapter lets Moshi find the generated adapter for this class.
 */
@JsonClass(generateAdapter = true)
data class ProductMeta (
    /**
     * 支持渠道数组
     */
    var channels: List<Channel>,
    /**
     * 价格
     */
    var price: String? = null,
    /**
     * 钻石数
     */
    var coinNum: Int? = null,
    /**
     * 商品id
     */
    var id: String? = null,
    /**
     * 商品名字
     */
    var name: String? = null,
    /**
     * 赠送钻石数
     */
    var presentCoinNum: Int? = null,
    /**
     * 产品id
     */
    var productId: Long? = null,
) : Serializable, INoProguard
