/*
 * Builds handler-backed dispatchers. Main wraps an async handler on the main looper, and from
 * wraps any given handler with an optional name. asHandler makes async handlers through the public
 * factory on API 28 and later, otherwise through a hidden three-argument constructor found by
 * reflection, falling back to a plain handler.
 */
@file:JvmName("HandlerDispatchers")

package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

@JvmField
public val Main: HandlerDispatcher? = runCatching {
  HandlerDispatcherImpl(Looper.getMainLooper().asHandler(async = true))
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

@VisibleForTesting internal fun Looper.asHandler(async: Boolean): Handler {
  if (!async) return Handler(this)
  // Handler.createAsync is only available from API 28.
  if (Build.VERSION.SDK_INT >= 28) {
    val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
    return method(null, this) as Handler
  }
  val constructor = try {
    Handler::class.java.getDeclaredConstructor(
        Looper::class.java,
        Handler.Callback::class.java,
        Boolean::class.javaPrimitiveType,
    )
  } catch (e: NoSuchMethodException) {
    // Hidden constructor absent. Fall back to non-async constructor.
    return Handler(this)
  }
  // The null argument is the callback, and true marks the handler as async.
  return constructor.newInstance(this, null, true)
}

@JvmName("from")
@JvmOverloads
public fun Handler.from(name: String? = null): HandlerDispatcher = HandlerDispatcherImpl(this, name)
