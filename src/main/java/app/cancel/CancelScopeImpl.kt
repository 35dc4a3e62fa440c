/*
 * Holds registered Cancellables in a set, with every access synchronized on the instance;
 * cancelAll invokes a copy of the set, because each invoke may unregister itself.
 */
package app.cancel

class CancelScopeImpl : CancelScope {
  private val listeners = mutableSetOf<Cancellable>()

  @Synchronized
  fun cancelAll() {
    listeners.toMutableSet().forEach(Cancellable::invoke)
  }

  @Synchronized
  override fun unregister(cancel: Cancellable) {
    listeners.remove(cancel)
  }

  @Synchronized
  override fun register(cancel: Cancellable) {
    listeners.add(cancel)
  }
}
