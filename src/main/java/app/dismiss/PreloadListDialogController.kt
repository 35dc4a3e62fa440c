/*
 * Runs a floating entry view whose clicks open a dialog listing the preload requests recorded for
 * the page the web app controller has loaded. Tapping the preload entry builds a key from the
 * current URL's host and path, fetches the matching requests from the preload service and shows
 * them in a cancelable dialog. Tapping close hides the floating view. The dialog field is shared
 * by showing and dismissing, and detaching the binding dismisses any open dialog so it does not
 * outlive the view.
 */
package app.dismiss

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.ServiceFacade
import app.databinding2.FloatingClickBinding
import app.databinding2.SimpleListBinding
import app.update3.ContentDialog
import app.webcache3.LayoutIds
import app.webcache3.ViewIds
import app.webcache3.WebAppController
import com.netease.cloudmusic.live.api.preload.IPreloadApi
import com.netease.cloudmusic.live.api.preload.meta.PreloadAggregateData
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer

class PreloadListDialogController(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    locator: ViewContainer,
    private val webAppLifecycle: WebAppController
) : ViewBindingHolder<FloatingClickBinding, Any?>(locator, lifecycleOwner) {

    /**
     * This is the dialog currently shown, or null. Each showPreloadList call replaces it and
     * dismissDialog clears it.
     */
    private var dialog: ContentDialog? = null

    override fun getLayoutId(): Int {
        return LayoutIds.floatingClick
    }

    override fun bindView(binding: FloatingClickBinding) {
        super.bindView(binding)
        binding.setClickListener(View.OnClickListener { view ->
            onClick(view)
        })
    }

    override fun detachBinding() {
        super.detachBinding()
        dismissDialog()
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private fun onClick(view: View) {
        when (view.id) {
            ViewIds.preloadEntry -> {
                showPreloadList()
            }

            ViewIds.close -> {
                hide(null)
            }
        }
    }

    private fun showPreloadList() {
        // The earlier dialog is dismissed before the field is overwritten, so repeated taps leave
        // only one dialog open.
        dialog?.dismiss()
        val binding = SimpleListBinding.inflate(LayoutInflater.from(context))
        binding.list.layoutManager = LinearLayoutManager(context)
        // If parsing throws, url becomes null and the dialog opens with an empty list.
        val url = runCatching { Uri.parse(webAppLifecycle.currentUrlOrEmpty()) }.getOrNull()
        var reqs = ArrayList<PreloadAggregateData>()
        url?.let {
            // For example, host example.com with path /live/page gives the key
            // example.com/live/page.
            val apiPatternMatchKey = url.host + url.path
            apiPatternMatchKey?.let {
                // If the preload service is unavailable, nothing is added instead of failing.
                reqs.addAll(ServiceFacade.getService(IPreloadApi::class.java)?.getAllRequests(apiPatternMatchKey) ?: emptyList())
            }
        }

        binding.list.adapter = PreloadListAdapter(reqs)
        dialog = ContentDialog(binding.root.context, binding.root).apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            show()
        }
    }
}
