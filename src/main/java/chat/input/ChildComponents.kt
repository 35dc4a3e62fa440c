/*
 * Builds the child presenters of the chat input area for one fragment, and attaches each one to a
 * container in the shared layout binding. Most are lazy properties, so a presenter is created on
 * first read and then reused by every tab adapter that adds it. createListSource instead returns a
 * new EmojiPanelPresenter on every call. The two ConstraintLayout hosts stretch their child over
 * the whole root, and the bottom frame host places a wrap-content child with fixed margins.
 */
package chat.input

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.binding.ContentLayoutBinding
import app.util4.dpToPxInt
import fragment.observer.FragmentObserverController
import ui.binding.ViewGroupHost

class ChildComponents(
    private val host: Fragment,
    private val binding: ContentLayoutBinding
) {
    internal val topPresenter by lazy {
        VoiceRecordPresenter(host, object : ViewGroupHost<ConstraintLayout>(binding.constraintRoot) {
            override fun addView(child: View) {
                // Zero width and height, with all four edges tied to the parent (id 0), make the
                // child fill constraintRoot.
                val params = ConstraintLayout.LayoutParams(0, 0).apply {
                    startToStart = 0
                    topToTop = 0
                    bottomToBottom = 0
                    endToEnd = 0
                }
                parent.addView(child, params)
            }
        })
    }

    val topBarPresenter by lazy {
        ChatInputController(host, object : ViewGroupHost<ConstraintLayout>(binding.constraintRoot) {
            override fun addView(child: View) {
                val params = ConstraintLayout.LayoutParams(0, 0).apply {
                    startToStart = 0
                    topToTop = 0
                    bottomToBottom = 0
                    endToEnd = 0
                }
                parent.addView(child, params)
            }
        })
    }

    /**
     * Not cached, so each call adds another presenter on binding.linear.
     */
    internal fun createListSource(): EmojiPanelPresenter = EmojiPanelPresenter(
        host,
        ViewGroupHost(binding.linear)
    )
    /**
     * Both FirstTabAdapter and SecondTabAdapter add this, so they share the same instance.
     */
    val controller by lazy { GreetingController(host, ViewGroupHost(binding.frame)) }

    val listHelper by lazy { ChatInputPresenter(host, ViewGroupHost(binding.frame)) }

    val tipsHelper by lazy {
        FragmentObserverController(host, object : ViewGroupHost<FrameLayout>(binding.frameBottom) {
            override fun addView(child: View) {
                // The child keeps its own size, with a 50dp bottom margin and a 10dp start margin
                // converted to pixels.
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = 50.dpToPxInt()
                    setMarginStart(10.dpToPxInt())
                }
                parent.addView(child, params)
            }
        })
    }
}
