/*
 * Shows an invite-code tip banner in an activity. When it is created, it listens for the IM online
 * status and requests the invite code after login, then stops listening when the activity is
 * destroyed. It also creates a LiveNotifier and watches the view model's tip message, which
 * triggers another request and then show. onInfo binds the title and content and schedules a hide
 * three seconds later, cancelling any pending hide first. TipAnimator provides the motion: dismiss
 * slides the view up by its height over 500 ms, and dismissImmediately calls its finisher and then
 * plays a one-second drop-in that bounces into place.
 */
package app.ralrolor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ui.binding.ToggleTarget
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import com.netease.cheers.message.impl.message.p2p.InviteCodeTipMessage
import com.netease.laike.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import databinding.PluginRalroLorBinding
import app.invite.InviteCodeViewModel
import app.invite.LiveNotifier
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.reveal.AnimatedPluginBase
import app.util4.dpToPxInt

class InviteCodeTipPlugin(private val host: FragmentActivity, locator: ViewContainer) :
    ViewBindingHolder<PluginRalroLorBinding, InviteCodeTipMessage>(locator, host) {
    /**
     * The view model is created lazily and scoped to the host activity, so other code using the
     * same activity shares this instance.
     */
    private val mViewModel by lazy {
        ViewModelProvider(
            host
        )[InviteCodeViewModel::class.java]
    }

    init {
        // It is constructed with this plugin as its wrapped target, and the instance is not kept
        // here.
        TipAnimator(this)
        // invite code from online status
        val onlineStatusObserver = Observer<StatusCode> { status: StatusCode ->
            if (status == StatusCode.LOGINED) {
                mViewModel.requestInviteCode(true)
            }
        }
        // Passing true registers the observer; the call with false below unregisters it, which
        // needs this same observer reference.
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, true)
        host.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, false)
            }
        })

        LiveNotifier(mViewModel, host)

        // Null messages are ignored.
        mViewModel.getRalroLor().observeWithNoStick(host) { message: InviteCodeTipMessage? ->
            if (message != null) {
                mViewModel.requestInviteCode(false)
                show(message)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.plugin_invite_tip
    }

    private var dismissJob: Job? = null
    override fun onInfo(meta: InviteCodeTipMessage, plugin: Boolean) {
        super.onInfo(meta, plugin)
        // If no view is bound, this returns before scheduling a hide.
        val binding = binding?:return
        binding.title.text = meta.title
        binding.content.text = meta.content
        // Cancelling first means a newer tip gets its full time: a second tip at 2 s hides at 5 s,
        // not 3 s.
        dismissJob?.cancel()
        // hide the tip again after three seconds
        dismissJob = host.lifecycleScope.launch {
            delay(3000L)
            hide(meta)
        }
    }

    class TipAnimator<T>(wrapped: ToggleTarget<T>) : AnimatedPluginBase<T>(wrapped) {

        override fun cancelAnimation(show: Boolean) {
            // Any running view animation is cancelled, whatever the show flag is.
            viewProvider().getView()?.animate()?.cancel()
        }

        override fun dismiss(root: View, finisher: () -> Unit) {
            // The view moves up by its measured height only, without the top margin that
            // dismissImmediately adds.
            root.animate().translationY(-root.measuredHeight.toFloat())
                .setDuration(500L)
                .setListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        // The finisher runs only when the slide ends.
                        finisher()
                    }
                })
        }

        override fun dismissImmediately(root: View, finisher: () -> Unit) {
            // Unlike dismiss, finisher runs before the animation starts.
            finisher()
            // For example, a height of 120 px plus a top margin of 16 px gives 136, so the view
            // starts at -136 px, fully above its slot.
            val offset =
                root.measuredHeight + ((root.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            // The view drops to 6 dp below rest at 25%, then swings back and forth with shrinking
            // offsets of 6, 3, 2 and 1 dp, and holds at 0 from 85% to the end.
            val holderY = PropertyValuesHolder.ofKeyframe(
                "translationY",
                Keyframe.ofFloat(0f, -offset.toFloat()),
                Keyframe.ofFloat(0.25f, dpToPxInt(6).toFloat()),
                Keyframe.ofFloat(0.35f, -dpToPxInt(6).toFloat()),
                Keyframe.ofFloat(0.45f, dpToPxInt(3).toFloat()),
                Keyframe.ofFloat(0.55f, -dpToPxInt(3).toFloat()),
                Keyframe.ofFloat(0.65f, dpToPxInt(2).toFloat()),
                Keyframe.ofFloat(0.75f, -dpToPxInt(1).toFloat()),
                Keyframe.ofFloat(0.85f, 0f),
                Keyframe.ofFloat(1f, 0f)
            )
            ObjectAnimator.ofPropertyValuesHolder(root, holderY).apply {
                // With a linear interpolator the keyframe fractions map straight to time, so over
                // 1000 ms the view reaches +6 dp at 250 ms and is at rest from 850 ms.
                interpolator = LinearInterpolator()
                duration = 1000L
                start()
            }
        }
    }
}
