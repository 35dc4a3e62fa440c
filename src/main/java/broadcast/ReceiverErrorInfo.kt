/*
 * Holds a context, the affected actions and a Throwable callstack.
 */
package broadcast

import android.content.Context

class ReceiverErrorInfo(
    private val context: Context,
    val actions: List<String>,
    val callstack: Throwable,
)
