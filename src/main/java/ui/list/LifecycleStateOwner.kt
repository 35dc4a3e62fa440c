/*
 * Implements LifecycleOwner, but reading lifecycle always throws NullPointerException.
 */
package ui.list

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifecycleStateOwner() : LifecycleOwner {
    override val lifecycle: Lifecycle get() {
        throw NullPointerException()
    }
}
