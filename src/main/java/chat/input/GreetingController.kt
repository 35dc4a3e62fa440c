/*
 * Shows the greeting panel and binds it to activity-scoped view models, so it shares input state
 * with the other presenters. Every click goes through one listener into onClick. The gallery
 * action first passes runAfterCheck, which closes the panel while recording and then delays the
 * launch. bindView wires the binding and refreshes collection data when a profile arrives. It then
 * turns loaded say-hi messages into sends, or into a hello dialog when there are none.
 */
package chat.input

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.greet.sayhi.GreetViewModelHolder
import app.binding.GreetingBinding
import app.livedata.observeResult
import app.ext.observeOnce
import app.login4.LoginManager
import app.log2.DebugLog
import app.res.LayoutIdConstants
import app.res.ViewIds
import cheers.collection.CollectionViewModel
import com.netease.appcommon.picker.ImagePickerActivity
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.showHelloDialog
import com.sankuai.waimai.router.core.UriRequest
import imagebrowser.ImageBrowserParams
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import webshare.UrlResolver

class GreetingController(
    private val host: Fragment,
    locator: ViewContainer
) : ViewBindingHolder<GreetingBinding, Any?>(locator, host, 60*60*1000L) {
    /**
     * Uses the same activity store and default key as sharedViewModel, so both resolve to one
     * ChatInputViewModel instance.
     */
    private val viewModel by host.requireActivity().viewModels<ChatInputViewModel>()

    private val mediaViewModel by lazy {
        ViewModelProvider(host.requireActivity()).get(
            CollectionViewModel::class.java
        )
    }

    private val sessionViewModel by lazy {
        ViewModelProvider(host.requireActivity()).get(
            GreetViewModelHolder::class.java
        )
    }
    private val sharedViewModel by lazy {
        ViewModelProvider(host.requireActivity()).get(
            ChatInputViewModel::class.java
        )
    }
    private val clickListener: View.OnClickListener = View.OnClickListener { view ->
        onClick(this, view)
    }

    private val lifecycleOwner get() = host.viewLifecycleOwner

    /**
     * Makes a new Handler on every call; posted work still runs on the main thread.
     */
    private fun mainHandler() = Handler(Looper.getMainLooper())

    private fun runAction(action: () -> Unit) {
        action.invoke()
    }

    /**
     * 先收起面板，再延迟执行操作
     */
    private fun runAfterCheck(action: () -> Unit) {
        // While recording, the panel is closed first and the action runs 200 ms later, so the
        // launch does not overlap the closing panel.
        if (viewModel.isRecording()) {
            viewModel.closePanel()
            mainHandler().postDelayed(
                {
                    runAction(action)
                }, 200
            )
        } else {
            // State 2 is reset to 1 before the action runs; every other state runs the action
            // directly.
            if (viewModel.currentState == 2) {
                viewModel.resetState(1)
                action.invoke()
            } else {
                action.invoke()
            }

        }

    }

    /**
     * controller is always this instance, passed in by clickListener.
     */
    private fun onClick(controller: GreetingController, view: View) {
        when (view.id) {
            ViewIds.topGalleryBtn -> {
                runAfterCheck {
                    val activity = host.getActivity()
                    if (activity != null) {
                        ImagePickerActivity.launch(
                            activity,
                            ImageBrowserParams(3).apply {
                                maxCount = 9
                            }
                        )
                    }
                }
            }
            ViewIds.topRedPackBtn -> {
                // Unlike the gallery button, this runs at once, without closing the panel or
                // resetting state.
                val activity = host.getActivity()
                if (activity != null) {
                    val builder =
                        Uri.parse(UrlResolver.resolveUrl("h5_present")).buildUpon()
                    // With no profile loaded this is null, and the page is not opened.
                    val sendTarget = controller.viewModel.profileCenter.value?.userBase?.userNo
                    if (sendTarget == null) return
                    DebugLog.logMessage(
                        "diamond_merchat",
                        "userNo is $sendTarget target ${controller.viewModel.profileCenter.value}"
                    )
                    // Example: userNo 123 yields the resolved page URL with userId=123 added as a
                    // query parameter.
                    val appendQueryParameter =
                        builder.appendQueryParameter("userId", "$sendTarget").build()
                    KRouter.route(
                        UriRequest(
                            activity,
                            appendQueryParameter
                        )
                    )
                }
            }
            ViewIds.parrotLayout -> {
                // Only starts loading; the result arrives through mediatorLive, which bindView
                // observes.
                controller.sessionViewModel.loadSayHiMessages()
            }
        }
    }

    override fun getLayoutId(): Int = LayoutIdConstants.greetingPanel


    override fun bindView(binding: GreetingBinding) {
        binding.apply {
            // The binding gets the view lifecycle owner, the shared click listener, the view model
            // and the logged-in user id, so the layout can read them.
            lifecycleOwner = this@GreetingController.lifecycleOwner
            clickListener = this@GreetingController.clickListener
            vm = viewModel
            userId = LoginManager.getUserId()
        }
        // A collection refresh is requested only when the delivered profile is non-null.
        viewModel.profileCenter.observeOnce(host.viewLifecycleOwner) { entity ->
            if (entity != null) {
                mediaViewModel.refresh()
            }
        }

        // The result of that refresh drives the panel's visible flag.
        mediaViewModel.result.observe(host.viewLifecycleOwner) { entity ->
            binding.visible = entity
        }
        // A non-empty page sends each item in order through sharedViewModel; an empty or null page
        // shows the hello dialog instead.
        sessionViewModel.sayHiViewModel.mediatorLive.observeResult(
            lifecycleOwner,
            onSuccess = { pageResult ->
                if (pageResult?.data?.isNotEmpty() == true) {
                    pageResult?.data?.forEach {
                        sharedViewModel.sendSayHi(it)
                    }
                } else {
                    showHelloDialog(host.requireActivity())
                }
            }
        )
    }
}
