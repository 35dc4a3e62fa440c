/*
 * Fans every IAdLogger call out to four SDK loggers in list order, so one call here reaches each
 * backend. It also caches the arguments of initiateCheckout, so a later purchase called with an
 * empty contentData can be reported with the checkout's product details. initiateCheckout must
 * therefore run before such a purchase.
 */
package com.netease.cheers.logger

import com.sankuai.waimai.router.annotation.RouterService

/**
 * 包装所有的埋点
 */
@RouterService
class AdLoggerWrapper : IAdLogger {

    /**
     * Built lazily on first use. The list order is the order in which each call reaches the
     * loggers, and an exception from one logger stops the rest.
     */
    private val list: List<IAdLogger> by lazy {
        listOf(FacebookLogger(), AppsflyerLogger(), FirebaseLogger(), PylongLogger())
    }

    override fun login(type: String) {
        list.forEach {
            it.login(type)
        }
    }

    override fun completeRegistration(method: String, gender: Int) {
        list.forEach {
            it.completeRegistration(method, gender)
        }
    }

    override fun firstDoing(input: Int) {
        // Routes through the two-argument overload with an empty map, so each logger receives the
        // extras form.
        firstDoing(input, emptyMap())
    }

    override fun customLog(input: LogPayload) {
        list.forEach {
            it.customLog(input)
        }
    }

    override fun firstDoing(input: Int, extraMap: Map<String, Any>) {
        list.forEach {
            it.firstDoing(input, extraMap)
        }
    }

    override fun receiveGift() {
        list.forEach {
            it.receiveGift()
        }
    }

    override fun invite(code: String) {
        list.forEach {
            it.invite(code)
        }
    }

    override fun retention(isFemale: Boolean) {
        list.forEach {
            it.retention(isFemale)
        }
    }

    override fun trueperson() {
        list.forEach {
            it.trueperson()
        }
    }

    /**
     * Checkout cache read by purchase. Only lastContentData is cleared, and the other fields are
     * used only while it is non-empty, so their stale values are never sent on their own.
     */
    private var lastContentData = ""
    private var lastContentId = ""
    private var lastContentType = ""
    private var lastNumItems = 0
    private var lastCurrency = ""
    private var lastTotalPrice = 0.0

    /**
     * 发起付款流程
     */
    override fun initiateCheckout(
        contentData: String,
        contentId: String,
        contentType: String,
        numItems: Int,
        paymentInfoAvailable: Boolean,
        currency: String,
        totalPrice: Double
    ) {
        // 缓存支付成功时使用
        lastContentData = contentData
        lastContentId = contentId
        lastContentType = contentType
        lastNumItems = numItems
        lastCurrency = currency
        lastTotalPrice = totalPrice
        list.forEach {
            it.initiateCheckout(
                contentData,
                contentId,
                contentType,
                numItems,
                paymentInfoAvailable,
                currency,
                totalPrice
            )
        }
    }


    /**
     * @param contentData  商品名称
     * @param contentType  商品类型
     * @param isVip 是否是VIP用户
     */
    override fun purchase(
        contentData: String,
        contentId: String,
        contentType: String,
        numItems: Int,
        currency: String,
        totalPrice: Double,
        isVip: Boolean
    ) {
        // A non-empty contentData is forwarded as given and returns early, leaving the checkout
        // cache untouched.
        if (contentData.isNotEmpty()) {
            list.forEach {
                it.purchase(
                    contentData, contentId, contentType, numItems, currency, totalPrice, isVip
                )
            }
            return
        }

        // contentData 为空时使用 initiateCheckout 缓存的数据
        if (lastContentData.isNotEmpty()) {
            // The cached values replace every argument except isVip. With an empty cache, nothing
            // is reported at all.
            list.forEach {
                it.purchase(
                    lastContentData,
                    lastContentId,
                    lastContentType,
                    lastNumItems,
                    lastCurrency,
                    lastTotalPrice,
                    isVip
                )
            }
        }
        // 提交完支付后清空用于统计的变量值
        lastContentData = ""
    }
}
