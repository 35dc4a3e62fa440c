package app.billing3

import app.billing.PayException
import app.billing.closeChannelSafely
import app.billing.identityHash
import app.billing.logGooglePayParamsV2
import app.billing.offerSafely
import app.billing2.isFeatureSupported
import app.billing2.getInternalString
import app.sku.SkuCacheManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/**
 * Caches every returned product, then emits 0. A non-OK response or an empty list closes the flow
 * with PayException. A null client queries nothing, so the flow stays open until the collector
 * cancels.
 */
fun querySkuFlow(client: BillingClient?, skuList: List<String>): Flow<Any> {
    return callbackFlow<Any> {

        // The ProductDetails API is used when the client supports it; otherwise the older
        // SkuDetails query is used.
        if (client != null && client.isFeatureSupported()) {
            val newProductList = skuList.map {

                // Every id is queried as an in-app product; subscriptions are never requested
                // here.
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()

            }

            val params = QueryProductDetailsParams.newBuilder().setProductList(newProductList).build()

            client.queryProductDetailsAsync(params) { responseCode: BillingResult, list: MutableList<ProductDetails> ->
                when (responseCode.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // GlobalScope is not tied to this flow, so caching keeps running if the
                        // collector cancels.
                        GlobalScope.launch {

                            if (list.isNotEmpty()) {
                                for (sku in list) {
                                    logGooglePayParamsV2(
                                        mapOf(
                                            Pair("process", "cacheSkuDetailFlow"),
                                            Pair("stage", "saveCache"),
                                            Pair("id", sku.productId),
                                            Pair("json", sku.toString()),
                                            Pair("uniqueId", client.identityHash().toString())
                                        )
                                    )
                                    // This flag is true for ProductDetails cache JSON and false
                                    // for SkuDetails originalJson, so the two stored formats are
                                    // kept apart.
                                    SkuCacheManager.putSkuCache(sku.productId, sku.getInternalString(), true)
                                }
                                // Sent once, only after every product has been cached.
                                this@callbackFlow.offerSafely(0)
                            } else {
                                this@callbackFlow.closeChannelSafely(PayException())
                            }
                        }
                    }
                    else -> {
                        this@callbackFlow.closeChannelSafely(PayException())
                    }
                }
            }
        } else {

            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build()

            if (client != null) {
                client.querySkuDetailsAsync(params) { responseCode, list ->
                    when (responseCode.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {

                            GlobalScope.launch {
                                if (list != null && list.isNotEmpty()) {
                                    for (detail in list) {
                                        logGooglePayParamsV2(
                                            mapOf(
                                                Pair("process", "cacheSkuDetailFlow"),
                                                Pair("stage", "saveCache"),
                                                Pair("id", detail.sku),
                                                Pair("json", detail.originalJson),
                                                Pair("uniqueId", client.identityHash().toString())
                                            )
                                        )
                                        SkuCacheManager.putSkuCache(detail.sku, detail.originalJson, false)
                                    }
                                    this@callbackFlow.offerSafely(0)
                                } else {
                                    this@callbackFlow.closeChannelSafely(PayException())
                                }
                            }
                        }
                        else -> {
                            this@callbackFlow.closeChannelSafely(PayException())
                        }
                    }
                }
            }
        }

        // awaitClose keeps the callbackFlow open until it is closed or cancelled; returning
        // without it makes callbackFlow throw IllegalStateException. With a null client, uniqueId
        // is logged as "null".
        awaitClose {
            logGooglePayParamsV2(
                mapOf(
                    Pair("process", "cacheSkuDetailFlow"),
                    Pair("stage", "awaitClose"),
                    Pair("uniqueId", client?.identityHash().toString())
                )
            )
        }
    }
}
