/*
 * Binds the voice-signature view of a profile page from ProfileCenter data and ties its playback
 * to the fragment lifecycle. The view is resumed and paused together with the fragment. The
 * needsBind flag makes profile data apply only after construction or a markNeedsBind call, not on
 * every onInfo. When bound, the user's own profile shows the view in state 3 with a tap that
 * routes to the record screen, while other profiles hide it.
 */
package user.profile.voicesign

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.R
import app.audio.AudioViewModel
import app.databinding.VoiceSignBinding
import app.log2.DebugLog
import app.util4.observeLifecycle
import com.netease.appcommon.voice.VoiceSignPlayer
import com.netease.appcommon.voice.VoiceSignView
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.core.router.RouterRequest
import ui.binding.ConstraintLocator
import ui.binding.ViewBindingHolder

class VoiceSignPresenter constructor(locator: ConstraintLocator, private val fragment: Fragment) :
    ViewBindingHolder<VoiceSignBinding, ProfileCenter>(locator, fragment) {

    private val viewModel: AudioViewModel by fragment.viewModels()
    private var needsBind = false

    init {
        setMode(0)
        fragment.observeLifecycle(
            onResume = {
                binding?.voiceSign?.resume()
            },
            onPause = {
                binding?.voiceSign?.pause()
            }
        )
        // Set here so the first onInfo after construction binds the view.
        needsBind = true
    }

    override fun getLayoutId(): Int = R.layout.layout_voice_sign

    private var player: VoiceSignPlayer? = null

    private fun bindVoiceSign(voiceSign: VoiceSignView, isMe: Boolean) {
        DebugLog.logMessage("devuser", "noVoiceSign")
        if (isMe) {
            voiceSign.isVisible = true
            voiceSign.state = 3
            player?.prepare(null, 0)
            // requireContext is read when the tap happens, so it throws if the fragment is
            // detached by then.
            voiceSign.setOnClickPlayListener {
                KRouter.route(RouterRequest(fragment.requireContext(), RouterLinks.getUri(listOf("user/record"))))
            }
        } else {
            voiceSign.isVisible = false
        }
        // The placeholder is hidden whether or not the voice view is shown.
        binding?.placeholder?.isVisible = false
    }

    fun markNeedsBind() {
        needsBind = true
    }

    /**
     * Clears the flag first, and a null profile counts as not the user's own, which hides the
     * view.
     */
    private fun bindProfile(profileCenter: ProfileCenter?) {
        needsBind = false
        binding?.apply {
            bindVoiceSign(voiceSign, profileCenter?.isMe ?: false)
        }
    }

    override fun onInfo(meta: ProfileCenter, plugin: Boolean) {
        super.onInfo(meta, plugin)
        // Later onInfo calls with new data are ignored until markNeedsBind sets the flag again.
        if (needsBind) {
            bindProfile(meta)
        }
    }

    override fun onShow() {
        super.onShow()
        // Each time the view is shown, it goes back to state 3 whatever state playback left it in.
        binding?.voiceSign?.state = 3
    }
}
