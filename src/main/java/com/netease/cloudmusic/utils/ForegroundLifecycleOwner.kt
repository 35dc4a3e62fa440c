/*
 * Derives a second lifecycle from the wrapped owner that skips the owner's own started and stopped
 * stage. The owner's create lifts this one straight to STARTED, resume and pause pass through, and
 * destroy steps it through stop to DESTROYED. The registry and its observer on the owner are only
 * created on the first read of lifecycle. An owner that is already further along at that point is
 * caught up by the observer's initial events.
 */
package com.netease.cloudmusic.utils

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.util4.AppUtils

class ForegroundLifecycleOwner(private val owner: LifecycleOwner) : LifecycleOwner {

    /**
     * Built on first access. addObserver replays the owner's past events, so a RESUMED owner
     * yields ON_CREATE, ON_START and ON_RESUME. ON_START falls into the else branch, and this
     * registry ends up RESUMED.
     */
    private val registryLazy = lazy {
        val registry = LifecycleRegistry(this)
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Exceptions from the registry are swallowed. Only debuggable builds log them,
                // together with the stack captured when this object was constructed.
                kotlin.runCatching {
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> {
                            registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
                            registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                        }
                        Lifecycle.Event.ON_RESUME,
                        Lifecycle.Event.ON_PAUSE -> {
                            registry.handleLifecycleEvent(event)
                        }
                        Lifecycle.Event.ON_DESTROY -> {
                            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                            registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        }
                        else -> {}
                    }
                }.onFailure { e ->
                    if (AppUtils.isDebuggable()) {
                        Log.e("ForegroundLifecycle", "Error handling lifecycle event $event for ForegroundLifecycleOwner:$this, owner:$owner", e)
                        Log.e("ForegroundLifecycle", "init stack from: ", initStackTrace)
                    }
                }
            }
        })

        registry
    }

    // debug info
    private var initStackTrace: Throwable? = null

    init {
        if (AppUtils.isDebuggable()) {
            initStackTrace = Throwable("ForegroundLifecycleOwner init stack trace")
        }
    }

    private val lifecycleRegistry: LifecycleRegistry
        get() = registryLazy.value

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
}
