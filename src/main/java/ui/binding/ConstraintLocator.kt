/*
 * A FakeLocator whose createView returns a fresh, empty ConstraintLayout built from the parent's
 * context.
 */
package ui.binding

import androidx.constraintlayout.widget.ConstraintLayout

open class ConstraintLocator(parent: ConstraintLayout) : FakeLocator<ConstraintLayout>(parent) {
    override fun createView(): ConstraintLayout {
        return ConstraintLayout(parent.context)
    }
}
