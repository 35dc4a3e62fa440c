/*
 * Declares a scope that Cancellable objects register with and unregister from.
 */
package app.cancel

interface CancelScope {
  fun register(cancel: Cancellable)
  fun unregister(cancel: Cancellable)
}
