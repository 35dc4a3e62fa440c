/*
 * Finds a delegate: the context itself, else its direct base context, else null.
 */
package broadcast

import android.content.Context
import android.content.ContextWrapper

fun Context.findBroadcastDelegate(): BroadcastDelegate? {
    return when (this) {
        is BroadcastDelegate -> this

        is ContextWrapper -> baseContext as? BroadcastDelegate

        else -> null
    }
}
