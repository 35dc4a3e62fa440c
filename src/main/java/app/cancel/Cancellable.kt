/*
 * Declares a cancel handle: a rule is set on it, and invoke runs that rule.
 */
package app.cancel

interface Cancellable {
  fun setRule(cancel: () -> Unit)
  fun invoke()
}
