/*
 * A Cancellable that stores one rule, registers itself when the rule is set, and unregisters after
 * running it.
 */
package app.cancel

class ScopedCancellable(private val scope: CancelScope) : Cancellable {
  private var rule: (() -> Unit)? = null

  override fun setRule(cancel: () -> Unit) {
    rule = cancel
    scope.register(this)
  }

  override fun invoke() {
    rule?.invoke()
    scope.unregister(this)
  }
}
