package app.pool

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifecycleOwnerImpl<T> : LifecycleOwner {
  override val lifecycle: Lifecycle
    get() = TODO("Not yet implemented")

  /** The notice the window shows, null while it shows none. */
  var showing: T? = null
    private set

  fun show(data: T) {
    showing = data
  }

  fun remove() {
    showing = null
  }
}
