/*
 * Contract for showing a numeric badge count and for removing it.
 */
package badge2

import android.content.Context

interface BadgeDisplay {
    fun showBadge(context: Context, count: Int)

    fun removeBadge(context: Context)
}
