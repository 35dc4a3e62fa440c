/*
 * Exposes a single "info" bridge method. It replies with the device IMEI and a device id, both
 * read from DeviceInfoUtils.
 */
package app.jsbridge3

import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.util4.DeviceInfoUtils
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.RnAwareAsyncHandler
import com.netease.cloudmusic.core.jsbridge.handler.RnAwareHandler
import app.AppContext

class DeviceInfoHandlerRegistry(dispatcher: WebViewJSBridge) : RnAwareHandler(dispatcher) {
    override fun registerHandlers() {
        mHandlerClassMap["info"] = DeviceInfoHandler::class.java
    }

    private class DeviceInfoHandler(
        dispatcher: WebViewJSBridge
    ) : RnAwareAsyncHandler(dispatcher) {
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // A null IMEI is sent as an empty string, so the reply always carries both "imei" and
            // "deviceId".
            bridge.callbackResponse(
                NativeRpcResult.factory.configSuccessWithData(
                    rpcMessage,
                    "imei", DeviceInfoUtils.getImei(AppContext.getInstance()) ?: "",
                    "deviceId", DeviceInfoUtils.getDeviceId2()
                )
            )
        }

    }
}
