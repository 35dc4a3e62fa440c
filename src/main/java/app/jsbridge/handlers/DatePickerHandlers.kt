/*
 * Offers a "show" bridge call that opens a date dialog and returns the picked day.
 * registerHandlers maps that name to the inner ShowDatePickerHandler. The handler builds a default
 * date, reads optional min, max and current millis from the params, and launches DatePickDialog.
 * It answers from the pick callback with the chosen time and status "ok".
 */
package app.jsbridge.handlers

import androidx.fragment.app.FragmentActivity
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.appcommon.dialog.DatePickDialog
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler
import java.util.Calendar

class DatePickerHandlers(dispatch: WebViewJSBridge) : EventListenerHandler(dispatch) {

    override fun supports(webType: WebType?): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun registerHandlers() {
        mHandlerClassMap["show"] = ShowDatePickerHandler::class.java
    }

    inner class ShowDatePickerHandler(dispatcher: WebViewJSBridge) : BaseJsHandler(dispatcher) {

        override fun supports(webType: WebType?): Boolean = webType == WebType.H5 || webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            super.handleRequest(rpcMessage)

            // Default selection is today's date 18 years ago
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            // Only year, month and day change here; the time of day is kept. A lenient Calendar
            // rolls a day that does not exist in the target year over into the next month.
            calendar.set(
                calendar[Calendar.YEAR] - 18,
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
            val default = calendar.timeInMillis

            val params = rpcMessage.params
            val minDataTime = params.optLong("min", 0L)
            val maxDataTime = params.optLong("max", 0L)
            // A current of 0, which is also the value when the param is absent, selects the
            // 18-years-ago default instead.
            val currentTime = params.optLong("current", 0L)

            val activity = bridge.activity
            // The cast throws if the bridge's activity is not a FragmentActivity.
            DatePickDialog.launch(
                activity as FragmentActivity,
                if (currentTime == 0L) default else currentTime,
                { year, month, dayOfMonth ->
                    val c = Calendar.getInstance()
                    c.set(Calendar.YEAR, year)
                    // The callback's month is treated as 1-based and shifted to Calendar's 0-based
                    // field, so month 3 becomes 2, which is March.
                    c.set(Calendar.MONTH, month - 1)
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    bridge.callbackResponse(
                        NativeRpcResult.factory.configSuccessWithData(
                            rpcMessage,
                            "current",
                            c.timeInMillis,
                            "status",
                            "ok"
                        )
                    )
                },
                minDataTime,
                maxDataTime
            )
        }
    }
}
