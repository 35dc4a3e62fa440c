/*
 * Consumes Google Play purchases and reports each outcome through a cold callbackFlow that emits
 * Any. Each purchase in the PURCHASED state gets ConsumeParams built from its token and goes
 * through consumeAsync, whose callback hands the purchase to offerSafely. Any other state is
 * turned into an Int code instead, and an empty or null list yields -1001. When a ChargeResult is
 * given, its start, success/fail and purchase-fail events go to logPayEvent, including how long
 * the consume took. The producer never closes the channel, so the collector has to cancel it, and
 * cancelling triggers the awaitClose logging.
 */
package app.billing3

import android.os.SystemClock
import app.billing.identityHash
import app.billing.logGooglePayParamsV2
import app.billing.logPayEvent
import app.billing.offerSafely
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.netease.live.overseas.payment.ChargeResult
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emissions arrive as each consume callback fires or each non-purchased state is met, so a list of
 * several purchases can yield several values. A caller that takes only the first value sees just
 * one of them.
 */
fun consumePurchasesFlow(
    client: BillingClient?,
    allPurchases: List<Purchase>?,
    itemAlreadyOwned: Boolean = false,
    chargeResult: ChargeResult? = null
): Flow<Any> {
    return callbackFlow {
        if (!allPurchases.isNullOrEmpty()) {
            allPurchases.forEach { purchase ->
                logGooglePayParamsV2(
                    mapOf(
                        "process" to "consumePurchasesFlow",
                        "status" to "startConsume",
                        "itemAlreadyOwned" to itemAlreadyOwned,
                        "orderId" to (purchase.orderId ?: ""),
                        "originalJson" to purchase.originalJson,
                        "uniqueId" to (client?.let { it.identityHash() }).toString(),
                    )
                )

                // Read before the start event is logged and captured by the consume callback, so
                // the reported duration spans the whole asynchronous consume. It is measured in
                // elapsedRealtime milliseconds, which keep counting through deep sleep.
                val consumeStart = SystemClock.elapsedRealtime()
                chargeResult?.let { cr ->
                    logPayEvent(
                        step = "google_consume",
                        event = "start",
                        source = cr.source,
                        orderId = cr.orderId ?: "",
                        ext = mapOf(
                            "googleOrderId" to (purchase.orderId ?: ""),
                            "product" to cr.product,
                            "payVersion" to (cr.payVersion ?: ""),
                        ),
                    )
                }
                // State 1 is Purchase.PurchaseState.PURCHASED. Pending (2) and unspecified (0)
                // purchases fall to the else branch and are not consumed.
                when (purchase.purchaseState) {
                    1 -> {
                        logGooglePayParamsV2(
                            mapOf(
                                "process" to "consumePurchasesFlow",
                                "status" to "PURCHASED",
                                "uniqueId" to (client?.let { it.identityHash() }).toString(),
                            )
                        )
                        val consumeParams =
                            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()

                        // With a null client no consume starts and nothing is emitted for this
                        // purchase, so the flow stays silent until cancelled. Inside the callback,
                        // client is smart-cast to non-null.
                        client?.consumeAsync(consumeParams) { billingResult, outToken ->
                            logGooglePayParamsV2(
                                mapOf(
                                    "process" to "consumePurchasesFlow",
                                    "status" to "receiveConsumeResult",
                                    "itemAlreadyOwned" to itemAlreadyOwned,
                                    "orderId" to (purchase.orderId ?: ""),
                                    "code" to billingResult.responseCode,
                                    "msg" to billingResult.debugMessage,
                                    "uniqueId" to client.identityHash().toString(),
                                )
                            )
                            chargeResult?.let { cr ->
                                val status = if (billingResult.responseCode == 0) "success" else "fail"
                                logPayEvent(
                                    step = "google_consume",
                                    event = status,
                                    source = cr.source,
                                    orderId = cr.orderId ?: "",
                                    duration = SystemClock.elapsedRealtime() - consumeStart,
                                    ext = mapOf(
                                        "googleOrderId" to (purchase.orderId ?: ""),
                                        "product" to cr.product,
                                        "code" to billingResult.responseCode,
                                        "msg" to billingResult.debugMessage,
                                        "payVersion" to (cr.payVersion ?: ""),
                                    ),
                                )
                            }
                            // The purchase is passed on whatever the response code was. The code
                            // itself reaches only the logs.
                            offerSafely(purchase)
                        }
                    }

                    else -> {
                        chargeResult?.let { cr ->
                            logPayEvent(
                                step = "google_purchase",
                                event = "fail",
                                source = cr.source,
                                orderId = cr.orderId ?: "",
                                ext = mapOf(
                                    "googleOrderId" to (purchase.orderId ?: ""),
                                    "product" to cr.product,
                                    "code" to purchase.purchaseState,
                                    "payVersion" to (cr.payVersion ?: ""),
                                ),
                            )
                        }
                        // Shifts the state into the 2000 range so it cannot be confused with
                        // -1001. For example, a pending purchase (state 2) emits 2002 and an
                        // unspecified one (0) emits 2000.
                        offerSafely(2000 + purchase.purchaseState)
                    }
                }
            }
        } else {
            logGooglePayParamsV2(
                mapOf(
                    "process" to "consumePurchasesFlow",
                    "status" to "resultEmpty",
                    "uniqueId" to (client?.let { it.identityHash() }).toString(),
                )
            )
            // trySend does not suspend here. The code is offered once before the producer parks in
            // awaitClose.
            trySend(-1001)
        }

        // Keeps the flow open for consume callbacks that arrive later. The block runs only when
        // the collector cancels or the scope ends.
        awaitClose {
            logGooglePayParamsV2(
                mapOf(
                    "process" to "consumePurchasesFlow",
                    "stage" to "awaitClose",
                    "uniqueId" to (client?.let { it.identityHash() }).toString(),
                )
            )
        }
    }
}
