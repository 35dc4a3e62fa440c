/*
 * Wraps a billing client's connection in a flow of response codes. On collection it logs a start
 * event, then emits OK at once if the client is ready, or starts a connection whose setup and
 * disconnect callbacks each log and emit a code. Closing the flow only logs a final event. Every
 * log entry carries the client's identity hash and the charge source, so the steps of one flow can
 * be matched.
 */
@file:JvmName("PaymentFlows")

package app.billing3

import app.billing.identityHash
import app.billing.logGooglePayParamsV2
import app.billing.offerSafely
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.netease.live.overseas.payment.ChargeResult
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal fun connectionFlow(
    billingClient: BillingClient?,
    chargeResult: ChargeResult? = null
): Flow<Int> = callbackFlow<Int> {
    val startPairs = mapOf(
        "process" to "startConnectionFlow",
        "stage" to "start",
        "uniqueId" to billingClient?.let { it.identityHash() }.toString(),
        "source" to "${chargeResult?.source ?: ""}",
    )
    logGooglePayParamsV2(startPairs)
    // A null client also takes the else branch, where the safe call skips startConnection, so no
    // code is emitted and the flow stays open until the collector cancels.
    if (billingClient?.isReady == true) {
        val readyPairs = mapOf(
            "process" to "startConnectionFlow",
            "status" to "ready",
            "time" to System.currentTimeMillis().toString(),
            "uniqueId" to billingClient.identityHash().toString(),
            "source" to "${chargeResult?.source ?: ""}",
        )
        logGooglePayParamsV2(readyPairs)
        // The flow does not complete after this single emission; awaitClose below keeps it open.
        offerSafely(BillingClient.BillingResponseCode.OK)
    } else {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val pairs = mapOf(
                    "process" to "startConnectionFlow",
                    "stage" to "onBillingSetupFinished",
                    "code" to billingResult.responseCode,
                    "msg" to billingResult.debugMessage,
                    "time" to System.currentTimeMillis(),
                    "uniqueId" to billingClient.identityHash().toString(),
                    "source" to "${chargeResult?.source ?: ""}",
                )
                logGooglePayParamsV2(pairs)
                offerSafely(billingResult.responseCode)
            }

            // This can fire after a successful setup, so a collector may see OK and then -1002
            // from the same flow.
            override fun onBillingServiceDisconnected() {
                val pairs = mapOf(
                    "process" to "startConnectionFlow",
                    "stage" to "onBillingServiceDisconnected",
                    "uniqueId" to billingClient.identityHash().toString(),
                    "source" to "${chargeResult?.source ?: ""}",
                )
                logGooglePayParamsV2(pairs)
                // Code reported when the billing service disconnects
                offerSafely(-1002)
            }
        })
    }

    // callbackFlow requires awaitClose; without it the producer block would return and the flow
    // would fail with an IllegalStateException.
    awaitClose {
        val pairs = mapOf(
            "process" to "startConnectionFlow",
            "stage" to "awaitClose",
            "uniqueId" to billingClient?.let { it.identityHash() }.toString(),
            "source" to "${chargeResult?.source ?: ""}",
        )
        logGooglePayParamsV2(pairs)
    }
}
