/*
 * Starts a Google Pay charge: it may start an order fetch, then gets a billing client and collects
 * the sku panel flow, logging each stage with its timing. One Ref.ObjectRef holds the client and
 * is shared by the failure handler and the collector, so both report on and act on the same
 * instance. A failure in the flow ends the charge through StartPayCatchLambda.
 */
package app.billing

import android.os.SystemClock
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.ServiceFacade
import app.billing3.skuPanelFlow
import com.netease.live.overseas.payment.ChargeResult
import com.netease.live.overseas.payment.FetchExtraPayInfoInterface
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.catch

internal suspend fun launchGooglePayFlow(
    it: ChargeResult,
    activity: FragmentActivity,
    startMillis: Long
) {
    // An order is fetched only when the charge has no orderId (null and empty both count) and
    // carries apply params to build one from.
    if (TextUtils.isEmpty(it.orderId) && it.applyParams.isNotEmpty()) {
        logGooglePayParamsV2(
            mapOf(
                "process" to "fetchOrder",
                "stage" to "fetch",
                "time" to System.currentTimeMillis()
            )
        )
        (ServiceFacade.getService(FetchExtraPayInfoInterface::class.java)?.apply {
            getFetchOrderDeferredAsync(it.applyParams)
        })
    }

    val payVersion = it.payVersion.orEmpty()
    logPayEvent(
        step = "google_launch",
        event = "start",
        source = it.source,
        orderId = it.orderId.orEmpty(),
        ext = mapOf(
            "product" to it.product,
            "payVersion" to payVersion,
            "milestone" to (SystemClock.elapsedRealtime() - it.startTime)
        )
    )
    // Taken before the client is obtained, so the google_launch success duration covers getting
    // the client, and the collector's google_panel_launch duration covers that plus the panel.
    val launchStart = SystemClock.elapsedRealtime()
    val billingClient = Ref.ObjectRef<com.android.billingclient.api.BillingClient?>()
    billingClient.element = with(GooglePayManager) { activity.getBillingClient() }
    // retryGooglePay runs only when the first attempt gives null; its result, which may itself be
    // null, goes to skuPanelFlow as is.
    if (billingClient.element == null) {
        billingClient.element = GooglePayManager.retryGooglePay(activity)
    }

    logPayEvent(
        step = "google_launch",
        event = "success",
        source = it.source,
        orderId = it.orderId.orEmpty(),
        duration = SystemClock.elapsedRealtime() - launchStart,
        ext = mapOf(
            "product" to it.product,
            "payVersion" to payVersion
        )
    )

    // catch only sees exceptions thrown upstream in skuPanelFlow and emits nothing, so after a
    // failure the flow completes without reaching the collector.
    skuPanelFlow(
        activity,
        billingClient.element,
        it
    ).catch { _ -> StartPayCatchLambda(billingClient, it) }.collect(
        GooglePayFlowCollector(
            billingClient,
            it,
            startMillis,
            launchStart
        )
    )
}

/**
 * The sku panel flow of a charge failed: the charge's callback gets PAY_CODE_SKU_FAIL, the client
 * is disconnected and the charge ends, as the panel retry in receivePayResult does.
 */
internal fun StartPayCatchLambda(
    billingClient: Ref.ObjectRef<com.android.billingclient.api.BillingClient?>,
    chargeResult: ChargeResult
) {
    logGooglePayParamsV2(
        mapOf(
            "process" to "startGooglePay",
            "stage" to "catch",
            "uniqueId" to billingClient.element?.identityHash().toString(),
            "source" to chargeResult.source
        )
    )
    GooglePayManager.callback?.onError(GooglePayManager.PAY_CODE_SKU_FAIL)
    if (billingClient.element != null) {
        GooglePayManager.disconnectBillingClient()
    }
    GooglePayManager.clearChargeResult()
}
