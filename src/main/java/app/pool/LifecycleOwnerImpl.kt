package app.pool

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifecycleOwnerImpl<T> : LifecycleOwner {
  override fun getLifecycle(): Lifecycle {
    TODO("Not yet implemented")
  }
}
