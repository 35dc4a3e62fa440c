/*
 * Shows per-module preload debug state. Five status views observe separate providers and tint
 * matching child views by level. A click on the bound view opens a dialog that combines each
 * view's latest message into coloured HTML sections. The observe calls may come before or after
 * bind, because attach re-applies the last stored info and onInfoChanged repaints once a view is
 * attached. Activities and views are held weakly, so a dialog or repaint is silently skipped once
 * they are gone.
 */
package app.update2

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.netease.cloudmusic.reactnative.ReactBackgrounds
import com.netease.cloudmusic.reactnative.ReactIds
import java.lang.ref.WeakReference

class PreloadDebugPanel(private val moduleName: String) : View.OnClickListener {
    private var activityRef: WeakReference<Activity>? = null
    private val fallbackView = PreloadStatusView(moduleName, ReactIds.fallbackStatus)
    private val apiView = PreloadStatusView(moduleName, ReactIds.apiStatus)
    private val downloadView = PreloadStatusView(moduleName, ReactIds.downloadStatus)
    private val unpackView = PreloadStatusView(moduleName, ReactIds.unpackStatus)
    /**
     * Resource id 0, together with bind not attaching this view, means it only collects text for
     * the dialog and never tints a view.
     */
    private val bundleInfoView = PreloadStatusView(moduleName, 0)

    fun observeFallback(updater: StatusProvider) {
        updater.addObserver(fallbackView)
    }

    fun observeBundleInfo(updater: StatusProvider) {
        updater.addObserver(bundleInfoView)
    }

    fun observeApi(updater: StatusProvider) {
        updater.addObserver(apiView)
    }

    fun observeDownload(updater: StatusProvider) {
        updater.addObserver(downloadView)
    }

    fun observeUnpack(updater: StatusProvider) {
        updater.addObserver(unpackView)
    }

    fun bind(activity: Activity, view: View) {
        activityRef = WeakReference(activity)
        view.setOnClickListener(this)
        fallbackView.attach(activity, view)
        apiView.attach(activity, view)
        downloadView.attach(activity, view)
        unpackView.attach(activity, view)
    }

    override fun onClick(v: View?) {
        showDebugDialog()
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    private fun showDebugDialog() {
        // Returns without a dialog if bind was never called or the activity has been collected.
        val activity = activityRef?.get() ?: return
        // Each section is a bold heading followed by that view's coloured message. The sections
        // are joined with double line breaks and parsed by Html.fromHtml.
        val section1 = "<b>%s</b>".format("兜底包<br/>") + fallbackView.describe()
        val section2 = "<b>%s</b>".format("预下载<br/>") + downloadView.describe()
        val section3 = "<b>%s</b>".format("拆包预热<br/>") + unpackView.describe()
        val section4 = "<b>%s</b>".format("API预加载<br/>") + apiView.describe()
        val section5 = "<b>%s</b>".format("Bundle包信息<br/>") + bundleInfoView.describe()
        AlertDialog.Builder(activity)
            .setTitle(moduleName)
            .setNegativeButton("知道了", null)
            .setMessage(
                Html.fromHtml(
                    StringBuilder().append(section1)
                        .append("<br/><br/>")
                        .append(section2)
                        .append("<br/><br/>")
                        .append(section3).append("<br/><br/>").append(section4)
                        .append("<br/><br/>").append(section5).toString()
                )
            )
            .show()
    }

    class PreloadStatusView(private val moduleName: String, private val resourceId: Int) :
        StatusObserver {
        private var activityRef: WeakReference<Activity>? = null
        private var viewRef: WeakReference<View>? = null
        /**
         * Last info received. It is null until the first report, so until then the background
         * falls to the success resource and describe yields empty black text.
         */
        private var info: RNDebugInfo? = null

        override fun onInfoChanged(info: RNDebugInfo) {
            this.info = info
            refreshBackground()
        }

        @SuppressLint("ForbidDeprecatedUsageError")
        private fun showMessage(message: String?) {

        }

        private fun refreshBackground() {
            val info = this.info
            // The view may be missing or collected. The stored info is still kept, so a later
            // attach can paint it.
            val view = viewRef?.get()
            if (view != null) {
                val background = when {
                    info?.code == MessageLevel.ERROR -> ReactBackgrounds.statusError
                    info?.code == MessageLevel.INFO -> ReactBackgrounds.statusInfo
                    else -> ReactBackgrounds.statusSuccess
                }
                view.setBackgroundResource(background)
            }
            if (info != null) {
                val code = info.code
                if (code == MessageLevel.ERROR) {
                    showMessage(info.messageInfo)
                }
            }
        }

        /**
         * Example: ERROR with message X yields X wrapped in a red font tag, INFO yields orange,
         * and SUCCESS or no info yields black.
         */
        fun describe(): String {
            val info = this.info
            val message = info?.messageInfo ?: ""
            return when (info?.code) {
                MessageLevel.ERROR -> "<font color=\"#cc0000\">%s</font>".format(message)
                MessageLevel.INFO -> "<font color=\"#ff8800\">%s</font>".format(message)
                else -> "<font color=\"#000000\">%s</font>".format(message)
            }
        }

        fun attach(activity: Activity, view: View) {
            this.activityRef = WeakReference(activity)
            // Looks up the child view by resourceId inside the bound view. Repainting here covers
            // reports that arrived before binding.
            this.viewRef = WeakReference(view.findViewById(resourceId))
            refreshBackground()
        }

        companion object {

        }
    }

    companion object {

    }
}
