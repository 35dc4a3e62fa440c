/*
 * Creates the main-looper handler on the first read of mainHandler and reuses it afterward,
 * without locking that first read.
 */
@file:JvmName("MainHandlerHolder")

package app.handler

import android.os.Handler
import android.os.Looper

private val lazyHandler = lazy(LazyThreadSafetyMode.NONE) {
  Handler(Looper.getMainLooper())
}

internal val mainHandler: Handler get() = lazyHandler.value
