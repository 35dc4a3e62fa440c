/*
 * A runnable unit of work with cancel, redelivery, duplicate and priority hooks.
 */
package app.pipeline2

interface Job : Runnable {
    fun redeliver()

    fun setCancelled(value: Boolean)

    fun isDuplicateOf(other: Job): Boolean {
        return false
    }

    val priority: Int
}
