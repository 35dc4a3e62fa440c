/*
 * Shares Android broadcast registrations between receivers: for each action only one
 * BroadcastDispatcher is registered with the system through the default delegate, and later
 * receivers for that action are added to it. registerCompat registers the new actions of a filter
 * together under one new dispatcher. unregisterCompat removes a receiver and, once its dispatcher
 * has no receivers left, unregisters and disables it and drops the map entry. The action map is
 * guarded by this instance's lock. Contexts that are LifecycleOwners also get an observer that
 * unregisters the receiver through BroadcastRegistry on ON_DESTROY.
 */
package com.netease.cloudmusic.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.AppContext
import broadcast.BroadcastConfig
import broadcast.BroadcastDelegate
import broadcast.BroadcastDispatcher
import broadcast.BroadcastRegistry
import broadcast.runOnMainThread
import broadcast.ReceiverContextWrapper
import broadcast.toIntentFilter

class BroadcastBridge(
    private val config: BroadcastConfig,
    val default: BroadcastDelegate
) : BroadcastDelegate {

    /**
     * Maps action to dispatcher. Actions registered in one call share the same dispatcher under
     * several keys.
     */
    private val receivers = HashMap<String, BroadcastDispatcher>()
    /**
     * Holds only the most recently created observer; each registration from a LifecycleOwner
     * overwrites this reference.
     */
    private var disposeObserver: LifecycleEventObserver? = null

    /**
     * Does nothing for contexts that are not LifecycleOwners. On ON_DESTROY the observer
     * unregisters the receiver, removes itself and clears the field.
     */
    private fun observeLifecycle(context: Context, receiver: BroadcastReceiver) {
        if (context is LifecycleOwner) {
            disposeObserver = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        BroadcastRegistry.unregisterReceiver(context,
                            receiver)
                        source.lifecycle.removeObserver(this)
                        disposeObserver = null
                    }
                }
            }.also {
                context.lifecycle.addObserver(it)
            }
        }
    }

    /**
     * Forwards to the default delegate inside runOnMainThread, with config.isCompatMode() as its
     * first argument.
     */
    override fun sendCompat(
        context: Context,
        intent: Intent,
        permission: String?
    ) = runOnMainThread(config.isCompatMode()) {
        default.sendCompat(context,
            intent,
            permission)
    }

    @Synchronized
    override fun unregisterCompat(context: Context, action: String, receiver: BroadcastReceiver?) {
        // An empty action or a null receiver returns before anything is changed, including the
        // lifecycle observer.
        if (action.isEmpty()) {
            return
        }
        if (receiver == null) {
            return
        }

        if (context is LifecycleOwner) {
            disposeObserver?.let {
                context.lifecycle.removeObserver(it)
            }
            disposeObserver = null
        }

        // Register and unregister both hold the lock, so dispatcher changes and the map stay in step.
        val dispatcher = synchronized(this) {
            receivers[action]
        }
        if (dispatcher != null) {
            dispatcher.unregister(action, receiver)
            // The system registration is kept while other receivers remain. For example, if A and
            // B both listen for "X", removing A keeps the dispatcher, and removing B unregisters
            // it.
            if (dispatcher.hasNoReceivers()) {
                // A dispatcher that is already disabled is not unregistered from the system a
                // second time.
                if (!dispatcher.isDisabled()) {
                    if (BroadcastRegistry.config.isDebug) {
                        BroadcastRegistry.config.logger.log("BROADCAST",
                            "[$context] real unregister $dispatcher")
                    }
                    // The same context rule as in registerCompat: ReceiverContextWrapper contexts
                    // pass through, and all others use the application context.
                    val wrapper: ContextWrapper = if (context is ReceiverContextWrapper) {
                        context
                    } else {
                        AppContext.getInstance()
                    }

                    default.unregisterCompat(
                        wrapper,
                        action,
                        dispatcher
                    )
                    dispatcher.disable()
                }
                // The key is removed whether or not the dispatcher was already disabled; only this
                // action's key is dropped.
                synchronized(this) {
                    receivers.remove(action)
                }
            }
        }
    }

    @Synchronized
    override fun registerCompat(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?,
        flags: Int
    ): Intent? {
        // A null filter or receiver registers nothing and returns null.
        if (filter == null) {
            return null
        }
        if (receiver == null) {
            return null
        }
        // The lifecycle observer is attached before the actions are examined, so it is added even
        // when every action merges into an existing dispatcher.
        observeLifecycle(context, receiver)
        val iterator = filter.actionsIterator()

        val actions = ArrayList<String>()
        while (iterator.hasNext()) {
            val action = iterator.next()
            // Actions that already have a dispatcher just gain this receiver, with no system call;
            // the rest are collected. With actions A and B where only A is mapped, the receiver
            // joins A's dispatcher and only B is registered anew.
            synchronized(this) {
                receivers[action]
            }?.let { dispatcher ->
                dispatcher.register(action, receiver)
                if (BroadcastRegistry.config.isDebug) {
                    BroadcastRegistry.config.logger.log("BROADCAST",
                        "[$context] merge register $receiver, action $action")
                }
            } ?: actions.add(action)
        }

        // If every action was merged, null is returned instead of any Intent from the system.
        if (actions.isEmpty()) {
            return null
        }

        // One dispatcher serves all newly registered actions of this filter.
        val dispatcher = BroadcastDispatcher()

        if (BroadcastRegistry.config.isDebug) {
            BroadcastRegistry.config.logger.log("BROADCAST",
                "[$context] real register $dispatcher, action ${actions.joinToString(", ")}")
        }

        val wrapper: ContextWrapper = if (context is ReceiverContextWrapper) {
            context
        } else {
            AppContext.getInstance()
        }

        val intent = default.registerCompat(
            wrapper,
            dispatcher,
            actions.toIntentFilter(),
            broadcastPermission,
            scheduler,
            flags
        )

        dispatcher.setIntent(intent)

        // The map is filled only after the delegate's registration returns, so lookups never find
        // a dispatcher that is not yet registered.
        actions.forEach {
            dispatcher.register(it, receiver)
            synchronized(this) {
                receivers[it] = dispatcher
            }
        }

        return intent
    }
}
