/*
 * Runs a block with a fresh ScopedCancellable registered, and always unregisters it afterwards,
 * even when the block throws.
 */
package app.cancel

inline fun <T> CancelScope.runCancellable(
  cancel: Cancellable.() -> T
): T {
  val cancellable = ScopedCancellable(this)
  register(cancellable)
  try {
    return cancellable.cancel()
  } finally {
    unregister(cancellable)
  }
}
