/*
 * Callback that receives an event string together with an integer hash code.
 */
package app.datareport

fun interface EventListener2 {
    fun onEvent(event: String, hashCode: Int)
}
