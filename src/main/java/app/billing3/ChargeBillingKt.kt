/*
 * Opens the Google Play purchase panel for a charge and reports the outcome through a cold Flow: 0
 * is offered once a purchase flow has been started, and the channel is closed with PayException
 * when product lookup fails. skuPanelFlow is the only public entry. It first tries JSON cached by
 * SkuCacheManager for the charge's payUrl, and on a miss or a failed cached launch it falls back
 * to querySkuAndLaunchPanel. That function picks the ProductDetails API or the legacy SkuDetails
 * API, and its response handlers resolve an order id, launch the flow and refresh the cache. Every
 * stage is logged through logPayEvent and the logGooglePayParams pair.
 */
package app.billing3

import android.app.Activity
import android.os.SystemClock
import android.util.Base64
import app.ServiceFacade
import app.billing.PayException
import app.billing.closeChannelSafely
import app.billing.identityHash
import app.billing.logGooglePayParams
import app.billing.logGooglePayParamsV2
import app.billing.logPayEvent
import app.billing.offerSafely
import app.billing2.getInternalString
import app.billing2.isFeatureSupported
import app.payment.R
import app.sku.SkuCacheManager
import app.util4.PayloadEncryptor
import app.util4.ToastUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.netease.live.overseas.payment.ChargeResult
import com.netease.live.overseas.payment.FetchExtraPayInfoInterface
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import overseas.payment.billing.billingType
import overseas.payment.billing.productType

private const val PAYMENT_KEY = "YOUR_16_BYTE_KEY"

/**
 * Prefers the order id already on the charge. When it is null, the id is fetched through
 * FetchExtraPayInfoInterface from applyParams, and the result is null when that service is not
 * registered. This function suspends, which is why its callers run inside a coroutine.
 */
private suspend fun resolveOrderId(res: ChargeResult): String? {
    var tempOrderId = res.orderId
    if (tempOrderId != null) return tempOrderId
    val fepii = ServiceFacade.getService(FetchExtraPayInfoInterface::class.java)
    tempOrderId = fepii?.fetchOrderId(res.applyParams)
    return tempOrderId
}

/**
 * Queries Play for the single product named by res.payUrl and hands the answer to one of the two
 * response handlers. Those handlers, not this function, offer to or close the channel `it`.
 */
private fun querySkuAndLaunchPanel(
    it: ProducerScope<Any>,
    res: ChargeResult,
    client: BillingClient?,
    activity: Activity
) {
    // A null payUrl returns at once, with no query sent and nothing offered to or closed on the
    // channel.
    val skuId = res.payUrl ?: return
    // elapsedRealtime is monotonic, so the success duration logged later is not affected by
    // wall-clock changes.
    val startMs = SystemClock.elapsedRealtime()
    logPayEvent(
        "google_query",
        "start",
        res.source,
        res.orderId ?: "",
        ext = mapOf("product" to res.product, "payVersion" to (res.payVersion ?: ""))
    )
    logGooglePayParams(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "getsku", "status" to "start", "time" to System.currentTimeMillis(), "uniqueId" to client?.identityHash().toString(), "source" to res.source))
    // When the client reports the feature as supported, the ProductDetails API is used; otherwise
    // the legacy SkuDetails API is used. A null client also lands in the else branch.
    if (client != null && client.isFeatureSupported()) {
        val productParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(skuId)
                        .setProductType(res.billingType)
                        .build()
                )
            )
            .build()
        // Play calls this back asynchronously, outside any coroutine, so the handler starts its
        // own coroutine before it can resolve the order id.
        client.queryProductDetailsAsync(productParams) { billingResult, list ->
            onProductDetailsResponse(client, res, it, startMs, activity, billingResult, list)
        }
    } else {
        val skuParams = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(skuId))
            .setType(res.productType)
            .build()
        // With a null client, the safe call sends no query, so no handler runs and the flow stays
        // open until its collector cancels.
        client?.querySkuDetailsAsync(skuParams) { billingResult, list ->
            onSkuDetailsResponse(client, res, it, startMs, activity, billingResult, list)
        }
    }
}

/**
 * Handles the ProductDetails query result. A non-zero code closes the channel at once. Code 0 with
 * a non-empty list launches the purchase flow and offers 0. Code 0 with an empty list shows an
 * error toast and closes the channel.
 */
private fun onProductDetailsResponse(
    client: BillingClient,
    res: ChargeResult,
    it: ProducerScope<Any>,
    startMs: Long,
    activity: Activity,
    billingResult: BillingResult,
    list: List<ProductDetails>
) {
    // 0 is BillingResponseCode.OK.
    if (billingResult.responseCode == 0) {
        // GlobalScope is used because resolveOrderId suspends and this callback has no scope. The
        // coroutine is not tied to the flow's lifetime.
        GlobalScope.launch {
            val orderId = resolveOrderId(res)
            if (list.isNotEmpty()) {
                // Inside forEach, `it` is each ProductDetails rather than the channel parameter.
                // Each returned product therefore gets its own launch and its own cache entry.
                list.forEach {
                    logGooglePayParams(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "launchBillingFlow", "status" to "start", "time" to System.currentTimeMillis(), "uniqueId" to client.identityHash().toString(), "source" to res.source))
                    launchProductDetailsFlow(activity, client, res, orderId, it)
                    // Caches the product's string under payUrl with true, the ProductDetails
                    // marker. The next skuPanelFlow call for this payUrl can then skip the query.
                    SkuCacheManager.putSkuCache(res.payUrl, it.getInternalString(), true)
                }
                logGooglePayParamsV2(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "launchBillingFlow", "status" to "end", "uniqueId" to client.identityHash().toString(), "source" to res.source))
                logGooglePayParams(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "launchBillingFlow", "status" to "end", "time" to System.currentTimeMillis(), "uniqueId" to client.identityHash().toString(), "source" to res.source))
                logPayEvent(
                    "google_query",
                    "success",
                    res.source,
                    res.orderId ?: "",
                    SystemClock.elapsedRealtime() - startMs,
                    mapOf("product" to res.product, "payVersion" to (res.payVersion ?: ""))
                )
                // Here `it` is the channel again. A single 0 is offered after all products have
                // been processed.
                it.offerSafely(0)
            } else {
                // An OK response with no products is treated as a load error for the user, and the
                // flow ends exceptionally.
                ToastUtils.show(R.string.pay_load_error)
                logGooglePayParamsV2(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "skuEmpty", "uniqueId" to client.identityHash().toString(), "source" to res.source))
                logPayEvent(
                    "google_query",
                    "fail",
                    res.source,
                    res.orderId ?: "",
                    ext = mapOf("code" to 0, "msg" to "skuEmpty", "product" to res.product, "payVersion" to (res.payVersion ?: ""))
                )
                it.closeChannelSafely(PayException())
            }
        }
    } else {
        // A query failure closes the channel without a toast. Both the code and the debug message
        // go into the logs.
        logGooglePayParamsV2(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "skuFail", "code" to billingResult.responseCode, "msg" to billingResult.debugMessage, "uniqueId" to client.identityHash().toString(), "source" to res.source))
        logPayEvent(
            "google_query",
            "fail",
            res.source,
            res.orderId ?: "",
            ext = mapOf("code" to billingResult.responseCode, "msg" to billingResult.debugMessage, "product" to res.product, "payVersion" to (res.payVersion ?: ""))
        )
        it.closeChannelSafely(PayException())
    }
}

/**
 * Legacy counterpart of onProductDetailsResponse. The list may be null here, and null is treated
 * like an empty list.
 */
private fun onSkuDetailsResponse(
    client: BillingClient,
    res: ChargeResult,
    it: ProducerScope<Any>,
    startMs: Long,
    activity: Activity,
    billingResult: BillingResult,
    list: List<SkuDetails>?
) {
    if (billingResult.responseCode == 0) {
        GlobalScope.launch {
            val orderId = resolveOrderId(res)
            // Both null and empty lists fall to the error branch.
            if (list != null && list.isNotEmpty()) {
                list.forEach {
                    logGooglePayParams(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "launchBillingFlow", "status" to "start", "time" to System.currentTimeMillis(), "uniqueId" to client.identityHash().toString(), "source" to res.source))
                    launchSkuDetailsFlow(activity, client, res, orderId, it)
                    // Caches the raw originalJson with false, so a cache hit rebuilds SkuDetails
                    // straight from this string.
                    SkuCacheManager.putSkuCache(res.payUrl, it.originalJson, false)
                }
                logGooglePayParamsV2(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "launchBillingFlow", "status" to "end", "uniqueId" to client.identityHash().toString(), "source" to res.source))
                logGooglePayParams(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "launchBillingFlow", "status" to "end", "time" to System.currentTimeMillis(), "uniqueId" to client.identityHash().toString(), "source" to res.source))
                logPayEvent(
                    "google_query",
                    "success",
                    res.source,
                    res.orderId ?: "",
                    SystemClock.elapsedRealtime() - startMs,
                    mapOf("product" to res.product, "payVersion" to (res.payVersion ?: ""))
                )
                it.offerSafely(0)
            } else {
                ToastUtils.show(R.string.pay_load_error)
                logGooglePayParamsV2(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "skuEmpty", "uniqueId" to client.identityHash().toString(), "source" to res.source))
                logPayEvent(
                    "google_query",
                    "fail",
                    res.source,
                    res.orderId ?: "",
                    ext = mapOf("code" to 0, "msg" to "skuEmpty", "product" to res.product, "payVersion" to (res.payVersion ?: ""))
                )
                it.closeChannelSafely(PayException())
            }
        }
    } else {
        logGooglePayParamsV2(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "skuFail", "code" to billingResult.responseCode, "msg" to billingResult.debugMessage, "uniqueId" to client.identityHash().toString(), "source" to res.source))
        logPayEvent(
            "google_query",
            "fail",
            res.source,
            res.orderId ?: "",
            ext = mapOf("code" to billingResult.responseCode, "msg" to billingResult.debugMessage, "product" to res.product, "payVersion" to (res.payVersion ?: ""))
        )
        it.closeChannelSafely(PayException())
    }
}

/**
 * Builds and starts a ProductDetails purchase flow, logging before and after, and returns Play's
 * launch result. Only the cached path in skuPanelFlow reads that result.
 */
private fun launchProductDetailsFlow(
    activity: Activity,
    client: BillingClient,
    res: ChargeResult,
    orderId: String?,
    productDetails: ProductDetails
): BillingResult {
    // The order id is encrypted from its UTF-8 bytes and then Base64-encoded with NO_WRAP, which
    // gives a single line with no newline breaks. A null orderId leaves encryptedId null.
    val encryptedId = orderId?.let {
        String(
            Base64.encode(PayloadEncryptor.encrypt(it.toByteArray(Charsets.UTF_8), PAYMENT_KEY), Base64.NO_WRAP),
            Charsets.UTF_8
        )
    }

    logGooglePayParamsV2(
        params = mapOf(
            "process" to "querySkuDetailFlow",
            "stage" to "launchBillingFlow",
            "status" to "start",
            "orderId" to orderId.toString(),
            "encryptedId" to encryptedId.toString(),
            "uniqueId" to client.identityHash().toString(),
            "source" to res.source
        )
    )
    logPayEvent(
        "google_pay",
        "start",
        res.source,
        res.orderId ?: "",
        ext = mapOf("product" to res.product, "payVersion" to (res.payVersion ?: ""))
    )
    val productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)

    // Subscriptions need the offer token of their first offer.
    if (res.billingType == BillingClient.ProductType.SUBS) {
        // If a subscription has no offers, an empty token is set instead of skipping the call.
        val offer = productDetails.subscriptionOfferDetails?.getOrNull(0)?.offerToken ?: ""
        productParamsBuilder.setOfferToken(offer)
    }

    val productParams = productParamsBuilder.build()

    val flowParams = BillingFlowParams.newBuilder()
        .setProductDetailsParamsList(listOf(productParams))
        .setObfuscatedAccountId(encryptedId ?: "")
        .build()
    val billingResult = client.launchBillingFlow(activity, flowParams)

    logGooglePayParamsV2(
        params = mapOf(
            "process" to "querySkuDetailFlow",
            "stage" to "launchBillingFlow",
            "code" to billingResult.responseCode,
            "msg" to billingResult.debugMessage,
            "uniqueId" to client.identityHash().toString(),
            "source" to res.source
        )
    )
    logGooglePayParams(
        params = mapOf(
            "process" to "launchBillingFlow",
            "stage" to "success",
            "time" to System.currentTimeMillis()
        )
    )
    // The caller compares responseCode against 0 to decide whether to fall back to a fresh query.
    return billingResult
}

/**
 * Same steps as launchProductDetailsFlow, but uses the legacy SkuDetails builder, which needs no
 * offer token.
 */
private fun launchSkuDetailsFlow(
    activity: Activity,
    client: BillingClient,
    res: ChargeResult,
    orderId: String?,
    skuDetails: SkuDetails
): BillingResult {
    // Encoded the same way as in launchProductDetailsFlow, so both APIs carry the same form of
    // account id.
    val encryptedId = orderId?.let {
        String(
            Base64.encode(PayloadEncryptor.encrypt(it.toByteArray(Charsets.UTF_8), PAYMENT_KEY), Base64.NO_WRAP),
            Charsets.UTF_8
        )
    }

    logGooglePayParamsV2(
        params = mapOf(
            "process" to "querySkuDetailFlow",
            "stage" to "launchBillingFlow",
            "status" to "start",
            "orderId" to orderId.toString(),
            "encryptedId" to encryptedId.toString(),
            "uniqueId" to client.identityHash().toString(),
            "source" to res.source
        )
    )
    logPayEvent(
        "google_pay",
        "start",
        res.source,
        res.orderId ?: "",
        ext = mapOf("product" to res.product, "payVersion" to (res.payVersion ?: ""))
    )

    val flowParams = BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)
        .setObfuscatedAccountId(encryptedId ?: "")
        .build()

    // The returned code feeds the same 0-or-fallback check in skuPanelFlow.
    val billingResult = client.launchBillingFlow(activity, flowParams)

    logGooglePayParamsV2(
        params = mapOf(
            "process" to "querySkuDetailFlow",
            "stage" to "launchBillingFlow",
            "code" to billingResult.responseCode,
            "msg" to billingResult.debugMessage,
            "uniqueId" to client.identityHash().toString(),
            "source" to res.source
        )
    )
    logGooglePayParams(
        params = mapOf(
            "process" to "launchBillingFlow",
            "stage" to "success",
            "time" to System.currentTimeMillis()
        )
    )
    return billingResult
}



/**
 * Entry point: the returned flow does nothing until it is collected. For example, a cache hit
 * whose launch returns 0 offers 0 and sets skuFromCache to true. A hit whose launch returns 3
 * removes the entry and queries Play afresh.
 */
fun skuPanelFlow(activity: Activity, client: BillingClient?, chargeResult: ChargeResult): Flow<Any> {
    return callbackFlow {
        val start = SystemClock.elapsedRealtime()
        logPayEvent(
            "google_query",
            "start",
            chargeResult.source,
            ext = mapOf(
                "product" to chargeResult.product,
                "payVersion" to (chargeResult.payVersion ?: "")
            )
        )
        // A null cache entry means no earlier successful query was stored for this payUrl.
        val skuCache = SkuCacheManager.getSkuCache(chargeResult.payUrl)
        if (skuCache == null) {
            querySkuAndLaunchPanel(res = chargeResult, activity = activity, client = client, it = this)
        } else {
            logGooglePayParamsV2(params = mapOf<String, Any>("process" to "getSkuCache", "stage" to "success", "skuId" to skuCache.skuJson.toString(), "uniqueId" to client?.identityHash().toString(), "source" to chargeResult.source))
            logGooglePayParams(params = mapOf<String, Any>("process" to "getskucache", "stage" to "success", "time" to System.currentTimeMillis()))

            logPayEvent(
                "google_query",
                "success",
                chargeResult.source,
                duration = SystemClock.elapsedRealtime() - start,
                ext = mapOf(
                    "product" to chargeResult.product,
                    "payVersion" to (chargeResult.payVersion ?: "")
                )
            )
            // With a cached entry but a null client, nothing is launched or offered, and the flow
            // waits in awaitClose.
            if (client != null) {
                if (skuCache.isProductDetail) {
                    // ProductDetails has no public constructor that takes JSON, so its declared
                    // String constructor is opened by reflection. runCatching turns any reflection
                    // or parsing exception into null.
                    val productDetails = runCatching {
                        val ctor = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
                        ctor.isAccessible = true
                        ctor.newInstance(skuCache.skuJson)
                    }.getOrNull()

                    // -9900 marks a cached ProductDetails that could not be rebuilt. Any non-zero
                    // code takes the fallback branch below.
                    val code = if (productDetails != null) {
                        val orderId = resolveOrderId(chargeResult)
                        val br = launchProductDetailsFlow(activity, client, chargeResult, orderId, productDetails)
                        br.responseCode
                    } else {
                        // 构造失败：解析异常/库不兼容
                        -9900
                    }
                    // skuFromCache tells later code on this ChargeResult whether the panel came
                    // from cached data.
                    if (code == 0) {
                        chargeResult.skuFromCache = true
                        offerSafely(0)
                    } else {
                        chargeResult.skuFromCache = false
                        // The entry is removed before the re-query, so a stale or unreadable
                        // string is not tried again. A successful query then stores a fresh one.
                        SkuCacheManager.removeSkuCache(chargeResult.payUrl)
                        querySkuAndLaunchPanel(activity = activity, client = client, res = chargeResult, it = this)
                    }
                } else {
                    val skuJson = skuCache.skuJson
                    // -9901 marks a blank cached SkuDetails JSON. It triggers the same removal and
                    // re-query as a failed launch.
                    val code = if (!skuJson.isNullOrBlank()) {
                        val skuDetails = SkuDetails(skuJson)

                        val orderId = resolveOrderId(chargeResult)
                        launchSkuDetailsFlow(activity, client, chargeResult, orderId, skuDetails).responseCode
                    } else {
                        -9901
                    }

                    if (code == 0) {
                        chargeResult.skuFromCache = true
                        offerSafely(0)
                    } else {
                        chargeResult.skuFromCache = false
                        SkuCacheManager.removeSkuCache(chargeResult.payUrl)
                        querySkuAndLaunchPanel(activity = activity, client = client, res = chargeResult, it = this)
                    }
                }
            }
        }
        // callbackFlow requires awaitClose, otherwise it throws when the block returns. It keeps
        // the channel open until the collector cancels or a handler closes it, and only then logs.
        awaitClose { logGooglePayParamsV2(params = mapOf<String, Any>("process" to "querySkuDetailFlow", "stage" to "awaitClose", "uniqueId" to client?.identityHash().toString(), "source" to chargeResult.source)) }
    }
}
