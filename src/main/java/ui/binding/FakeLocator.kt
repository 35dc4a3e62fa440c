/*
 * Lets a locator supply its own inflation parent, which ViewBindingHolder.createCache then uses
 * instead of reflection.
 */
package ui.binding

import android.view.ViewGroup

abstract class FakeLocator<T : ViewGroup>(p: T) : ViewGroupHost<T>(p) {
    abstract fun createView(): T
}
