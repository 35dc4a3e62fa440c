/*
 * Turns a JS pay log into a monitoring event. handle parses the "info" string into BizLogInfo
 * using the network service's Moshi. Only for point code "pay_success_ratio" does it log the
 * action code, event type and source, with product and channel as extras. A missing service, parse
 * result or required field ends the call quietly, and no bridge response is sent.
 */
package app.jsbridge.handlers

import app.jsbridge.event.WebType
import app.monitor.logPayEvent
import com.netease.appcommon.webview.handler.gmoyi.BizLogInfo
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.network.INetworkService
import com.squareup.moshi.Moshi
import org.json.JSONObject
import app.ServiceFacade

class PayLogReportHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {

    override fun supports(webType: WebType?): Boolean = webType == WebType.H5 || webType == WebType.RN

    /**
     * This overrides the raw handle entry, and seq and objectId are not used here.
     */
    override fun handle(params: JSONObject?, seq: Long, objectId: String?) {
        val info = params?.optString("info")
        if (info != null && info.isNotEmpty()) {
            try {
                var moshi: Moshi? = null
                val networkService = ServiceFacade.get(INetworkService::class.java)
                if (networkService != null) {
                    moshi = networkService.moshi
                }
                if (moshi == null) {
                    return
                }
                // fromJson throws on malformed JSON, and the catch below swallows it.
                val bizLogInfo = moshi.adapter(BizLogInfo::class.java).fromJson(info)
                if (bizLogInfo != null && "pay_success_ratio" == bizLogInfo.pointCode) {
                    // The nested info and its action code are required; event type, source,
                    // product and channel are passed on even when null.
                    val gInfo = bizLogInfo.gmiddlePointInfoDTO ?: return
                    val pointCode = gInfo.pointActionCode ?: return
                    val pointEventType = gInfo.pointEventType
                    val source = gInfo.source
                    val product = gInfo.productId
                    var chan = gInfo.bizChannel
                    // Only "google" and "wx" get their own labels; any other channel, null
                    // included, falls into the last branch.
                    chan = when (chan) {
                        "google" -> "googlePay"
                        "wx" -> "tahcew"
                        else -> "yapila"
                    }
                    logPayEvent(
                        pointCode,
                        pointEventType,
                        source,
                        ext = mapOf("product" to product, "channel" to chan)
                    )
                }
            } catch (e: Throwable) {
                // Reporting failures are ignored
            }
        }
    }
}
