/*
 * Helpers for the billing code: turning billing response codes into short messages, sending debug
 * parameters to both the debug log and a BI event, and closing or sending to a coroutine channel
 * so that these return false instead of throwing CancellationException.
 */
package app.billing

import app.bi.BiEvent
import com.android.billingclient.api.BillingClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.SendChannel
import app.log2.DebugLog

/**
 * 将 BillingResponseCode 整型翻译为可读消息。
 */
fun errorMessage(code: Int): String = when (code) {
    // Codes not listed here, for example 9, fall through to the else branch.
    0 -> "成功"
    1 -> "用户取消"
    6 -> "失败"
    -3 -> "服务超时"
    -2 -> "不支持该概念"
    -1 -> "连接断开"
    2 -> "服务不可用"
    3 -> "支付不可用"
    4 -> "商品不可用"
    5 -> "开发者错误"
    7 -> "该商品已拥有"
    8 -> "该商品未拥有"
    -1003 -> "重连断开"
    -1002 -> "连接断开"
    -1005 -> "小票验证失败"
    -1004 -> "consume 失败"
    -1006 -> "捕获异常"
    else -> "其他异常"
}

/** 返回 BillingClient 实例的 hashCode */
fun BillingClient.identityHash(): Int = this.hashCode()

/** 埋点入口 */
fun logPayEvent(
    step: String,
    event: String,
    source: String,
    orderId: String = "",
    duration: Long = 0,
    ext: Map<String, Any> = emptyMap()
) {
    GooglePayManager.getListener()
}

/** 记录 google pay 参数（debug 用） */
fun logGooglePayParams(params: Map<String, Any>) {
    DebugLog.logDebug("googlegooglePay", params.toString())
    BiEvent.debugBI().doBILog {
        it.mspm = "google_pay_manager"
        // Every value is turned into a string with toString before putExtra.
        params.forEach { (k, v) ->  it.putExtra(k, v.toString()) }
    }
}

/** 同 logGooglePayParams，使用 GooglePayMangerV2 标签 */
fun logGooglePayParamsV2(params: Map<String, Any>) {
    // Only the debug tag differs from logGooglePayParams; the BI mspm is the same.
    DebugLog.logDebug("GooglePayMangerV2", params.toString())
    BiEvent.debugBI().doBILog {
        it.mspm = "google_pay_manager"
        params.forEach { (k, v) ->  it.putExtra(k, v.toString()) }
    }
}

// ═════════════════════════════════════════════════════════════════════════════════
// 扩展函数
// ═════════════════════════════════════════════════════════════════════════════════

/**
 * 安全关闭 channel。
 *
 * - 如已关闭直接返回 false。
 * - close 时抛出 CancellationException 则返回 false。
 */
fun <E> SendChannel<E>.closeChannelSafely(cause: Throwable?): Boolean {
    if (isClosedForSend) return false
    return try {
        // close returns true only when this call is the one that closed the channel.
        close(cause)
    } catch (_: CancellationException) {
        false
    }
}

/**
 * 安全地向 channel 发送事件。
 *
 * - 如已关闭直接返回 false。
 * - 发送时抛出 CancellationException 则返回 false。
 */
fun <E> SendChannel<E>.offerSafely(value: E): Boolean {
    if (isClosedForSend) return false
    return try {
        // trySend never suspends, so a full buffer makes isSuccess false and the value is dropped.
        trySend(value).isSuccess
    } catch (_: CancellationException) {
        false
    }
}
