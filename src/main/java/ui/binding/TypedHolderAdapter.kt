/*
 * Switches between child holders keyed by an int type mapped from a status. updateStatus reuses
 * the current holder while the type is unchanged. Otherwise it records the new type and fetches a
 * holder, creating one on demand and keeping it in a SparseArray when isHolderCached allows.
 */
package ui.binding

import android.util.SparseArray

abstract class TypedHolderAdapter<META, CHILD : ToggleTarget<META>> : HolderSwitcher<META, CHILD>() {
    private val holders: SparseArray<CHILD?> = SparseArray()
    private fun getOrCreateHolder(holderType: Int): CHILD? {
        var cached = isHolderCached(holderType)
        var holder = if (cached) holders[holderType] else null
        if (holder == null) {
            holder = createHolder(holderType)
            // Types that are not cached get a new holder on every switch and are never stored.
            if (cached) {
                if (holder is BasePlugin<*>) {
                    (holder as BasePlugin<*>).setCached(true)
                }
                holders.put(holderType, holder)
            }
        }
        return holder
    }

    override fun updateStatus(status: Int, data: META?) {
        val holderType = mapStatus(status)
        val current = getCurrentHolder()
        if (getHolderType() == holderType && current != null) {
            val o: META? = getStatusData(status)
            // Status-specific data wins, and data is used only when getStatusData returns null.
            switchHolder(current, o ?: data)
        } else {
            setHolderType(holderType)
            val holder = getOrCreateHolder(holderType)
            val o: META? = getStatusData(status)
            switchHolder(holder, o ?: data)
        }
    }

    open fun isHolderCached(holderType: Int): Boolean {
        return true
    }
}
