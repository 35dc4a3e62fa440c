/*
 * Declares suspending calls that a payment flow uses to fetch product ids, an order id built from
 * request parameters, and a deferred order fetch.
 */
package com.netease.live.overseas.payment

import com.netease.cloudmusic.INoProguard

/**
 * 拉起支付时相关额外信息的拉取（比如orderId，选择什么面额等）
 */
interface FetchExtraPayInfoInterface : INoProguard {
    suspend fun fetchProductIds(): List<String>
    suspend fun fetchOrderId(params: Map<String, Any>): String
    suspend fun getFetchOrderDeferredAsync(params: Map<String, Any>)
}
