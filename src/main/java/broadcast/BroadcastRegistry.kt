/*
 * Routes receiver registration, sending and unregistration to one of three lazily built bridges,
 * chosen per action by config: local actions to localBridge, remote ones to remoteBridge, the rest
 * to systemBridge. When config.enable() is false every call goes straight to localBridge.
 * Registration records each receiver's actions so unregisterReceiver can return every action to
 * the bridge that took it. In debug builds calls are logged and receivers kept with their
 * registration stack for leak checks. init must run before any bridge is first used, since each
 * bridge is built with the config current then.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.broadcast.BroadcastBridge
import com.netease.cloudmusic.broadcast.BroadcastLeakObserver

object BroadcastRegistry {
    var config: BroadcastConfig = DefaultBroadcastConfig()
        private set

    /**
     * Replaces the settings; called at start-up before any bridge is built.
     */
    fun init(config: BroadcastConfig) {
        this.config = config
    }

    /**
     * Actions per receiver, keyed by hashCode; registering the same receiver again replaces its
     * earlier list.
     */
    private val receiverActions = SparseArray<List<String>>()

    private val localBridge by lazy {
        SafeBroadcastDelegate(config)
    }

    private val remoteBridge by lazy {
        LocalBroadcastDelegate(config, localBridge)
    }

    private val systemBridge by lazy {
        BroadcastBridge(config, localBridge)
    }

    /**
     * Filled only in debug builds; entries leave on unregister.
     */
    private val receiverMap by lazy {
        HashMap<BroadcastReceiver, ReceiverErrorInfo>()
    }

    fun registerReceiver(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter?): Intent? {
        return registerReceiverWithPermission(context, receiver, filter, null, null)
    }

    fun registerReceiverWithFlags(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        flags: Int
    ): Intent? {
        return registerReceiverInternal(context, receiver, filter, null, null, flags)
    }

    fun registerReceiverWithPermission(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?
    ): Intent? {
        return registerReceiverInternal(context, receiver, filter, broadcastPermission, scheduler, 0)
    }

    fun registerReceiverInternal(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?,
        flags: Int
    ): Intent? {
        if (config.isDebug) {

            val receiverInfo = receiver?.toString() ?: "null"
            val actions = filter?.getActions()?.joinToString(", ")
            config.logger.log("BROADCAST", "[$context] register $receiverInfo, action = [$actions] permission $broadcastPermission, flags $flags")
            if (receiver != null) {
                // The Throwable records the registering call stack for leak reports.
                receiverMap[receiver] = ReceiverErrorInfo(
                    context,
                    filter?.getActions() ?: emptyList(),
                    Throwable()
                )
                if (context is LifecycleOwner) {
                    context.lifecycle.addObserver(
                        BroadcastLeakObserver(receiverMap, receiver)
                    )
                }
            }
        }

        // Disabled: the whole filter goes to localBridge and nothing is recorded, matching the
        // disabled path in unregisterReceiver.
        if (!config.enable()) {
            return localBridge.registerCompat(context, receiver, filter, broadcastPermission, scheduler, flags)
        }

        if (filter == null) {
            return null
        }

        var intent: Intent? = null
        val actions = filter.actionsIterator()
        val registerActions = mutableListOf<String>()
        val systemBroadcastMissed = mutableListOf<String>()
        // Example: actions A (local), B (remote), C and D (neither) give a local registration for
        // A, a remote one for B and one system registration for C and D; the receiver's list
        // becomes [A, B, C, D]. Each per-action filter holds the action alone.
        while (actions.hasNext()) {
            val action = actions.next()
            registerActions.add(action)
            // Local is tested first, so an action that is both goes local.
            val result = when {
                config.isLocalAction(action)  ->
                    localBridge.registerCompat(context, receiver, IntentFilter(action), broadcastPermission, scheduler, flags)


                config.isRemoteAction(action) ->
                    remoteBridge.registerCompat(context, receiver, IntentFilter(action), broadcastPermission, scheduler, flags)


                else                          -> {
                    systemBroadcastMissed.add(action)
                    null
                }
            }
            if (result != null) {
                intent = result
            }
        }

        if (systemBroadcastMissed.isNotEmpty()) {
            val result =
                systemBridge.registerCompat(context, receiver, systemBroadcastMissed.toIntentFilter(), broadcastPermission, scheduler, flags)
            // The returned intent is the last non-null one, and a system result takes precedence.
            if (result != null) {
                intent = result
            }
        }

        if (receiver != null) {
            val receiverHash = receiver.hashCode()
            synchronized(this) {
                receiverActions.put(receiverHash, registerActions)
            }
        }

        return intent
    }

    fun sendBroadcast(context: Context, intent: Intent?) {
        sendBroadcastWithPermission(context, intent, null)
    }

    fun sendBroadcastWithPermission(
        context: Context, intent: Intent?,
        receiverPermission: String?
    ) {
        if (config.isDebug) {
            config.logger.log("BROADCAST", "[$context] send $intent, permission $receiverPermission")
        }

        if (intent == null) {
            return
        }

        when {
            // An action goes to remoteBridge only if it is remote and not also local; any other
            // action, local ones included, goes to systemBridge while enabled.
            config.enable() && config.isRemoteAction(intent.action)
                && intent.action?.let { config.isLocalAction(it) } != true -> remoteBridge
            config.enable()                                         -> systemBridge
            else                                                    -> localBridge
        }.sendCompat(context, intent, receiverPermission)
    }

    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver?) {
        if (config.isDebug) {
            val receiverInfo = receiver?.toString() ?: "null"
            config.logger.log("BROADCAST", "[$context] unregister $receiverInfo")
            if (receiver != null) {
                receiverMap.remove(receiver)
            }
        }

        if (!config.enable()) {
            localBridge.unregisterCompat(context, "", receiver)
            return
        }

        if (receiver == null) {
            return
        }

        // Read and removed under the same lock as registration; an unknown receiver or an empty
        // list becomes empty.
        val actions = synchronized(this) {
            val receiverHash = receiver.hashCode()
            receiverActions[receiverHash].also { receiverActions.remove(receiverHash) }?.takeIf { it.isNotEmpty() }
        } ?: emptyList()

        // Local and remote actions are removed as they are unregistered, so what stays are the
        // system actions.
        actions.toMutableList().run {
            val it = this.listIterator()
            @Suppress("UNUSED_CHANGED_VALUE") while (it.hasNext()) {
                val intent = it.next()
                when {
                    config.isLocalAction(intent)  ->
                        it.remove().let {
                            localBridge.unregisterCompat(context, intent, receiver)
                        }

                    config.isRemoteAction(intent) ->
                        it.remove().let {
                            remoteBridge.unregisterCompat(context, intent, receiver)
                        }
                }
            }

            // With nothing left (all actions local or remote, or none recorded) the receiver is
            // unregistered from the context directly; runCatching swallows the exception Android
            // throws for a receiver that is not registered.
            if (this.isNotEmpty()) {
                for (intent in this) {
                    systemBridge.unregisterCompat(context, intent, receiver)
                }
            } else {
                runCatching {
                    context.unregisterReceiver(receiver)
                }
            }
        }
    }
}
