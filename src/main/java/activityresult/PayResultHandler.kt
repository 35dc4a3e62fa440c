/*
 * Turns a payment activity result into a JS bridge event. For RESULT_OK with request code 10015
 * and non-null data, it reads a PayResult extra and dispatches success or failure to the callback
 * that callbackForType picks for the pay type.
 */
package activityresult

import android.app.Activity
import android.content.Intent

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.pay.meta.PayResult

import app.mivevo.callbackForType

class PayResultHandler : ActivityResultHandler {
    override fun handleResult(dispatcher: WebViewJSBridge, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10015 && data != null) {
                val serializable = data.getSerializableExtra("extra_payresult")
                if (serializable is PayResult) {
                    val result = serializable
                    // A missing pay_type becomes an empty string before callbackForType picks the
                    // event.
                    val type = result.extraMap.get("pay_type") as String?
                        ?: ""
                    if (result.isSuccess()) {
                        dispatcher.dispatchEvent(
                            callbackForType(type),
                            "{'code':200, 'success':true}"
                        )
                    } else {
                        dispatcher.dispatchEvent(
                            callbackForType(type),
                            "{'code':500, 'success':false}"
                        )
                    }
                }
                // Claims the result even when the extra is not a PayResult, so no later handler
                // sees it.
                return true
            }
        }
        return false
    }

}
