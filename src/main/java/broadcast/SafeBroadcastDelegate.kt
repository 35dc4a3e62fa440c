/*
 * Runs each broadcast operation through runSafely, which may move it to a private background
 * thread, and wraps it in runCatching. It asks the context for a delegate via
 * findBroadcastDelegate and forwards to it, or else calls the Context's own method. Failures are
 * reported to the logger of BroadcastRegistry.config rather than the constructor's config, and are
 * not rethrown.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class SafeBroadcastDelegate(
    private val config: BroadcastConfig,
) : BroadcastDelegate {

    /**
     * Created on first use: one dedicated thread named with this instance's hashCode, shared by
     * all deferred calls of this delegate.
     */
    private val defaultScope: ExecutorCoroutineDispatcher by lazy {
        newSingleThreadContext("DefaultBroadcast: ${hashCode()}")
    }

    /**
     * Bound to that single thread, so deferred calls run one at a time.
     */
    private val mainScope: CoroutineScope by lazy {
        CoroutineScope(defaultScope)
    }

    // In compat mode a call made on the main thread is moved to the background thread and yields null.
    private fun <T> runSafely(block: () -> T?): T? {
        // Compat mode is read on every call; off the main thread, or with compat mode off, the
        // block runs inline and its value is returned.
        return if (config.isCompatMode() && Thread.currentThread() === Looper.getMainLooper().thread) {
            mainScope.launch {
                block()
            }
            // The caller gets null before the block runs, so registerCompat on the main thread in
            // compat mode never hands back a sticky Intent.
            null
        } else {
            block()
        }
    }

    override fun sendCompat(context: Context, intent: Intent, receiverPermission: String?) {
        runSafely {
            runCatching {
                val delegate = context.findBroadcastDelegate()
                if (delegate != null) {
                    delegate.sendCompat(context, intent, receiverPermission)
                } else {
                    context.sendBroadcast(intent, receiverPermission)
                }
            }.onFailure { error ->
                BroadcastRegistry.config.logger.reportDowngradedSend(intent, false, error)
            }
        }
    }

    override fun unregisterCompat(
        context: Context,
        action: String,
        receiver: BroadcastReceiver?,
    ) {
        runSafely {
            runCatching {
                val delegate = context.findBroadcastDelegate()
                if (delegate != null) {
                    delegate.unregisterCompat(context, action, receiver)
                } else {
                    context.unregisterReceiver(receiver)
                }
            }.onFailure { error ->
                BroadcastRegistry.config.logger.reportUnregisterFailure(receiver, action, error)
            }
        }
    }

    override fun registerCompat(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?,
        flags: Int,
    ): Intent? {
        // getOrNull turns a caught failure into null, after it has been reported.
        return runSafely {
            runCatching {
                val delegate = context.findBroadcastDelegate()
                if (delegate != null) {
                    delegate.registerCompat(
                        context, receiver, filter, broadcastPermission, scheduler, flags
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // With no delegate on API 26 or later the flags reach the platform; below that
                    // they are dropped.
                    context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags)
                } else {
                    context.registerReceiver(receiver, filter, broadcastPermission, scheduler)
                }
            }.onFailure { error ->
                BroadcastRegistry.config.logger.reportRegisterFailure(receiver, filter, error)
            }.getOrNull()
        }
    }
}
