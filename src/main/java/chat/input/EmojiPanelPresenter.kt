/*
 * Hosts an emoji picker fragment inside a panel and forwards its key presses to the chat input
 * view model scoped to the activity. bindView adds the fragment to the host's child fragment
 * manager under a fixed tag, and onUnbind finds it by that tag and removes it. Each add makes a
 * new fragment, so bind and unbind are meant to alternate.
 */
package chat.input

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import app.databinding3.FrameLayoutBinding
import app.emoji.EmojiHelper
import resources.LayoutIdConstants
import app.res.ViewIds
import com.netease.cheers.message.impl.emoji.EmojiFragment
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer

internal class EmojiPanelPresenter(
    private val host: Fragment, locator: ViewContainer,
) : ViewBindingHolder<FrameLayoutBinding, Any?>(locator, host) {

    /**
     * Scoped to the activity, so it is the same instance that the voice record panel resolves.
     */
    private val emojiViewModel: ChatInputViewModel by host.requireActivity().let { activity ->
        ViewModelLazy(
            ChatInputViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory }
        )
    }

    override fun getLayoutId() = LayoutIdConstants.emojiPanel

    /**
     * Empty keys are ignored; "DEL" calls deleteInput, any other key goes through
     * EmojiHelper.process before insertion.
     */
    override fun bindView(binding: FrameLayoutBinding) {
        val frag = EmojiFragment()
        frag.emojiClicker = {
            if (it.isNotEmpty()) {
                when (it) {
                    "DEL" -> emojiViewModel.deleteInput()
                    else -> emojiViewModel.appendText(EmojiHelper.process(it))
                }
            }
        }

        // commitNow attaches the fragment before bindView returns. State loss is allowed, so a
        // commit after the state is saved is not rejected.
        host.childFragmentManager.beginTransaction()
            .add(ViewIds.emojiContainer, frag, EMOJI_FRAG_TAG)
            .commitNowAllowingStateLoss()
    }

    override fun onUnbind(binding: FrameLayoutBinding) {
        host.childFragmentManager.findFragmentByTag(EMOJI_FRAG_TAG)
            ?.also { host.childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
    }

    companion object {
        private const val EMOJI_FRAG_TAG = "EmojiFragment"
    }
}
