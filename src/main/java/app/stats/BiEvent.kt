/*
 * Extends the base BI event with sending helpers and a factory of fixed action names, all created
 * as non-real-time events. Sending goes through the base class's logging methods, and click events
 * sent with a view also push their mspm onto the view's context as page id through StatContext.
 */
package app.stats

import android.view.View

class BiEvent(action: String, realTime: Boolean = false) :
    app.bi.BiEvent(action, realTime) {

    fun send(view: View? = null, block: ((app.bi.BiEvent) -> Unit)? = null) {
        doBILog(null, null, block)
        // Runs after logging; an empty mspm makes setPageId return without change, and a send
        // without a view skips it.
        if (action == "click" && view != null) {
            StatContext.setPageId(view.context, mspm)
        }
    }

    fun sendWithMspm(
        view: View? = null, mspm: String,
        interceptor: ((MutableMap<String, Any>) -> Unit)? = null,
        block: ((BiEvent) -> Unit)? = null
    ) {
        // Assigned before sending so the base logging call sees this mspm.
        this.mspm = mspm
        sendWithInterceptor(view, interceptor, block)
    }

    private fun sendWithInterceptor(
        view: View?,
        interceptor: ((MutableMap<String, Any>) -> Unit)?,
        block: ((BiEvent) -> Unit)?
    ) {
        doBILogImp(this, null, interceptor, block)
    }

    companion object Factory {
        fun impressBI(): BiEvent {
            return BiEvent("impress", false)
        }

        fun clickBI(): BiEvent {
            return BiEvent("click", false)
        }

        fun slideBI(): BiEvent {
            return BiEvent("slide", false)
        }

        fun playStart(): BiEvent {
            return BiEvent("playstart", false)
        }

        fun playEnd(): BiEvent {
            return BiEvent("playend", false)
        }

        fun viewStartBI(): BiEvent {
            return BiEvent("viewstart", false)
        }

        fun viewEndBI(): BiEvent {
            return BiEvent("viewend", false)
        }

        fun debugBI(): BiEvent {
            return BiEvent("sysdebug", false)
        }
    }
}
