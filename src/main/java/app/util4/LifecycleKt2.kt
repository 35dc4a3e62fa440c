/*
 * Ties callbacks to androidx lifecycle events. observeLifecycle adds one observer that sends each
 * event to its matching lambda. The broadcast helper builds on it to register a receiver on
 * ON_CREATE and unregister it on ON_DESTROY. The two foreground-owner helpers cache a
 * ForegroundLifecycleOwner as a tag on a root view, so repeated calls share one instance while
 * that view exists.
 */
package app.util4

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.theme2.R
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.utils.ForegroundLifecycleOwner

/**
 * 根据 [Lifecycle.Event] 注册生命周期回调。
 * @param onCreate on_create
 * @param onStart on_start
 * @param onResume on_resume
 * @param onPause on_pause
 * @param onStop on_stop
 * @param onDestroy on_destroy
 */
fun LifecycleOwner.observeLifecycle(
    onCreate: (() -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onResume: (() -> Unit)? = null,
    onPause: (() -> Unit)? = null,
    onStop: (() -> Unit)? = null,
    onDestroy: (() -> Unit)? = null
) {
    // When every callback is null, no observer is added.
    if (
        onCreate == null &&
        onStart == null &&
        onResume == null &&
        onPause == null &&
        onStop == null &&
        onDestroy == null
    ) {
        return
    }
    // This observer is never removed here. An observer added after the owner has passed CREATED
    // first receives the catch-up events, so onCreate still runs when registration comes late.
    lifecycle.addObserver(
        LifecycleEventObserver { _, event ->
            dispatchLifecycleEvent(onCreate, onStart, onResume, onPause, onStop, onDestroy, event)
        }
    )
}

private fun dispatchLifecycleEvent(
    onCreate: (() -> Unit)?,
    onStart: (() -> Unit)?,
    onResume: (() -> Unit)?,
    onPause: (() -> Unit)?,
    onStop: (() -> Unit)?,
    onDestroy: (() -> Unit)?,
    event: Lifecycle.Event
) {
    when (event) {
        Lifecycle.Event.ON_CREATE -> onCreate?.invoke()
        Lifecycle.Event.ON_START -> onStart?.invoke()
        Lifecycle.Event.ON_RESUME -> onResume?.invoke()
        Lifecycle.Event.ON_PAUSE -> onPause?.invoke()
        Lifecycle.Event.ON_STOP -> onStop?.invoke()
        Lifecycle.Event.ON_DESTROY -> onDestroy?.invoke()
        // ON_ANY has a branch in the when but triggers no callback.
        Lifecycle.Event.ON_ANY -> Unit
    }
}

/**
 * Fragment 的前台生命周期：复用根视图上缓存的 [ForegroundLifecycleOwner]，没有根视图时新建。
 */
fun Fragment.alwaysLifecycle(): LifecycleOwner {
    // Without a view, whether before it is created or after it is destroyed, each call returns a
    // new instance that is not cached.
    val rootView = view ?: return ForegroundLifecycleOwner(this)
    // If the tag holds some other type, a new owner replaces it.
    return (rootView.getTag(R.id.dialog_foreground_lifecycle_owner_id) as? ForegroundLifecycleOwner)
        ?: ForegroundLifecycleOwner(this).also {
            rootView.setTag(R.id.dialog_foreground_lifecycle_owner_id, it)
        }
}

/**
 * Activity 的前台生命周期：复用 content 视图上缓存的 [ForegroundLifecycleOwner]，没有 content 视图时新建。
 */
fun FragmentActivity.activityForegroundLifecycle(): LifecycleOwner {
    // If no content view is found, a new uncached instance is returned.
    val rootView = findViewById<View>(android.R.id.content) ?: return ForegroundLifecycleOwner(this)
    return (rootView.getTag(R.id.dialog_foreground_lifecycle_owner_id) as? ForegroundLifecycleOwner)
        ?: ForegroundLifecycleOwner(this).also {
            rootView.setTag(R.id.dialog_foreground_lifecycle_owner_id, it)
        }
}

/**
 * 生命周期感知的广播注册：宿主 ON_CREATE 时注册，ON_DESTROY 时反注册。
 */
fun BroadcastReceiver.registerReceiverWithLifecycle(owner: FragmentActivity?, filter: IntentFilter) {
    // The activity serves as both the lifecycle owner and the context. A null activity registers
    // nothing.
    bindReceiverLifecycle(
        lifecycleOwner = owner,
        context = owner,
        register = { ctx -> RegisterReceiverUtils.registerReceiver(ctx, this@registerReceiverWithLifecycle, filter) },
        unregister = { ctx -> ctx.unregisterReceiver(this@registerReceiverWithLifecycle) }
    )
}

private fun bindReceiverLifecycle(
    lifecycleOwner: LifecycleOwner?,
    context: Context?,
    register: (Context) -> Unit,
    unregister: (Context) -> Unit,
) {
    val owner = lifecycleOwner ?: return
    val ctx = context ?: return

    // 仅在宿主未结束/未销毁时绑定生命周期
    val activity = ctx as? Activity
    // Binding is skipped for an activity that is finishing or already destroyed. A context that is
    // not an Activity passes this check.
    if (activity?.isFinishing == true || activity?.isDestroyed == true) return

    // runCatching swallows failures on either side, such as the exception unregisterReceiver
    // throws for a receiver that is not registered.
    owner.observeLifecycle(
        onCreate = { runCatching { register(ctx) } },
        onDestroy = { runCatching { unregister(ctx) } }
    )
}
