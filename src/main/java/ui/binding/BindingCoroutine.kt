/*
 * Hands a finished cache result to BaseBinding.complete unless the holder has been cancelled or
 * released; a failed result is passed on as null.
 */
package ui.binding

internal class BindingCoroutine(
    private val holder: BaseBinding<*, *>,
    private val meta: Any?,
    private val result: Result<BindingCache<*>>
) {
    fun run() {
        if (!holder.isCancelled && !holder.isReleased) {
            BaseBinding.complete(holder, meta, result.getOrNull())
        }
    }
}
