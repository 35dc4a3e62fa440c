/*
 * Logs the outcome of each value that the sku panel flow of a Google Pay charge emits, as three
 * records. The first is a params entry tagged with the billing client's identity. The second is a
 * launch_billing_flow process step timed from startTime, and the third is a google_panel_launch
 * success event timed from launchStart. The client sits in a Ref.ObjectRef shared with the
 * launching code, so emit reads whatever client that holder has when the value arrives.
 */
package app.billing

import android.os.SystemClock
import com.netease.live.overseas.payment.ChargeResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class GooglePayFlowCollector<T>(
    private val billingClient: Ref.ObjectRef<com.android.billingclient.api.BillingClient?>,
    private val chargeResult: ChargeResult,
    private val startTime: Long,
    private val launchStart: Long
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        logGooglePayParamsV2(
            mapOf(
                "process" to "startGooglePay",
                "stage" to "collect",
                "result" to value.toString(),
                "uniqueId" to billingClient.element?.let {
                    // With no client the ?.let yields null, and toString() turns that into the
                    // text "null".
                    it.identityHash()
                }.toString(),
                "source" to chargeResult.source
            )
        )
        logGooglePayProcess(
            "launch_billing_flow",
            SystemClock.elapsedRealtime() - startTime,
            SystemClock.elapsedRealtime(),
            true,
            0,
            chargeResult.source
        )
        logPayEvent(
            step = "google_panel_launch",
            event = "success",
            source = chargeResult.source,
            orderId = chargeResult.orderId.orEmpty(),
            duration = SystemClock.elapsedRealtime() - launchStart,
            ext = mapOf(
                "product" to chargeResult.product,
                "payVersion" to chargeResult.payVersion.orEmpty()
            )
        )
    }
}
