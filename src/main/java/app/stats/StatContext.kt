/*
 * Reads and writes page ids on the nearest TrackedContext, found by unwrapping a Context through
 * its ContextWrapper base contexts.
 */
package app.stats

import android.content.Context
import android.content.ContextWrapper

object StatContext {

    fun setPageId(context: Context?, id: String) {
        // Empty ids are dropped, so this method cannot clear a stored id.
        if (id.isEmpty()) return
        context?.let {
            var ct = context
            // Walk the wrapper chain until a tracked context is found
            while (ct is ContextWrapper) {
                if (ct is TrackedContext) {
                    (ct as TrackedContext).setId(id)
                    return
                }
                ct = ct.baseContext
            }
        }
    }

    fun findPageId(context: Context?): String {
        context?.let {
            var ct = context
            // Only ContextWrapper instances are checked, so the search ends at the first
            // non-wrapper and then returns an empty string.
            while (ct is ContextWrapper) {
                if (ct is TrackedContext) {
                    return (ct as TrackedContext).getReferer()
                }
                ct = ct.baseContext
            }
        }
        return ""
    }
}
