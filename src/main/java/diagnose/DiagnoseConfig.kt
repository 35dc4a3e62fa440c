package diagnose

import app.paging.PageResult2
import app.util4.ToastUtils

/**
 * Reports a failed request result to the user: the server's message when it sent one, else the
 * error's own message. A result with neither is only logged (by the callers' printStackTrace).
 */
object DiagnoseConfig {

    fun handleError(result: PageResult2<*, *>?) {
        val message = result?.message?.takeIf { it.isNotEmpty() }
            ?: result?.error?.message?.takeIf { it.isNotEmpty() }
            ?: return
        ToastUtils.showError(message)
    }
}
