/*
 * Wraps a Context so that its broadcast calls are routed through BroadcastRegistry instead of
 * going straight to the base context. Each override sets a per-thread guard for its kind of call
 * (send, register or unregister), passes itself and the arguments to the matching registry method,
 * then clears the guard. If the same kind of call re-enters on this thread while the guard is set,
 * it goes to super. The Compat methods skip both guard and registry and call super directly, so a
 * delegate that finds this wrapper through findBroadcastDelegate reaches the base context.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler

class ReceiverContextWrapper(base: Context?) : ContextWrapper(base),
    BroadcastDelegate {

    // Per-thread guards: a re-entrant call coming back from the registry goes straight to the base context.
    private val sendGuard = ThreadLocal<Boolean>()

    private val registerGuard = ThreadLocal<Boolean>()

    private val unregisterGuard = ThreadLocal<Boolean>()

    /**
     * Calls super so it bypasses the overridden sendBroadcast and does not loop back into
     * BroadcastRegistry.
     */
    override fun sendCompat(context: Context, intent: Intent, receiverPermission: String?) {
        super.sendBroadcast(intent, receiverPermission)
    }

    override fun unregisterCompat(
        context: Context,
        action: String,
        receiver: BroadcastReceiver?,
    ) {
        // The action is unused; super unregisters the receiver from all its filters.
        super.unregisterReceiver(receiver)
    }

    override fun registerCompat(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?,
        flags: Int,
    ): Intent? {
        // Before API 26 (O) this overload has no flags parameter, so the flags are dropped.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags)
        } else {
            super.registerReceiver(receiver, filter, broadcastPermission, scheduler)
        }
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?): Intent? {
        // The guard is compared with true because an unset ThreadLocal returns null, which counts
        // as not inside a call.
        val data = if (registerGuard.get() == true) {
            super.registerReceiver(receiver, filter)
        } else {
            registerGuard.set(true)
            val intent = BroadcastRegistry.registerReceiver(this, receiver, filter)
            registerGuard.set(false)
            intent
        }
        return data
    }

    override fun sendBroadcast(intent: Intent) {
        if (sendGuard.get() == true) {
            super.sendBroadcast(intent)
        } else {
            sendGuard.set(true)
            BroadcastRegistry.sendBroadcast(this, intent)
            sendGuard.set(false)
        }
    }

    /**
     * unregisterGuard is separate, so an unregister made during a register or send still goes to
     * the registry.
     */
    override fun unregisterReceiver(receiver: BroadcastReceiver?) {
        if (unregisterGuard.get() == true) {
            super.unregisterReceiver(receiver)
        } else {
            unregisterGuard.set(true)
            BroadcastRegistry.unregisterReceiver(this, receiver)
            unregisterGuard.set(false)
        }
    }

    override fun registerReceiver(
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        flags: Int,
    ): Intent? {
        // Shares registerGuard with the other register overloads, so a registry call that
        // re-enters through any register overload reaches super.
        val data = if (registerGuard.get() == true) {
            super.registerReceiver(receiver, filter, flags)
        } else {
            // The flags are passed through to the registry.
            registerGuard.set(true)
            val intent = BroadcastRegistry.registerReceiverWithFlags(
                this, receiver, filter, flags
            )
            registerGuard.set(false)

            intent
        }

        return data
    }

    /**
     * Uses the same sendGuard as the one-argument send, so a nested send of either shape on this
     * thread goes to super.
     */
    override fun sendBroadcast(intent: Intent, receiverPermission: String?) {
        if (sendGuard.get() == true) {
            super.sendBroadcast(intent, receiverPermission)
        } else {
            sendGuard.set(true)
            BroadcastRegistry.sendBroadcastWithPermission(
                this, intent, receiverPermission
            )
            sendGuard.set(false)
        }
    }

    override fun registerReceiver(
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?,
    ): Intent? {
        val data = if (registerGuard.get() == true) {
            super.registerReceiver(receiver, filter, broadcastPermission, scheduler)
        } else {
            registerGuard.set(true)
            val intent = BroadcastRegistry.registerReceiverWithPermission(
                this, receiver, filter, broadcastPermission, scheduler
            )
            registerGuard.set(false)

            intent
        }

        return data
    }

    /**
     * This is the full-argument form; its registry call is registerReceiverInternal rather than a
     * WithPermission variant.
     */
    override fun registerReceiver(
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?,
        flags: Int,
    ): Intent? {
        val data = if (registerGuard.get() == true) {
            super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags)
        } else {
            registerGuard.set(true)
            val intent = BroadcastRegistry.registerReceiverInternal(
                this, receiver, filter, broadcastPermission, scheduler, flags
            )
            registerGuard.set(false)

            intent
        }

        return data
    }
}
