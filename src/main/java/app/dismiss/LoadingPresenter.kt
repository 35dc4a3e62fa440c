/*
 * Binds a loading header that, once bound, observes download progress and download result from the
 * web app controller. Progress events update the bar, percentage and speed text. A successful
 * result unlocks tap-to-cancel after one second and starts an optional auto-cancel timer, while a
 * failed one opens a retry or downgrade dialog. The finished flag is set only when a successful
 * result has source 2, and it switches delayMillis from 100 with a progress animation to 0.
 */
package app.dismiss

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.AppContext
import app.ServiceFacade
import app.databinding2.ProfileHeaderBinding
import app.databinding2.RoundedCardBinding
import app.update3.ContentDialog
import app.util4.setDebounceClick
import app.filter.animateProgress
import app.filter.formatSpeed
import app.filter.randomSpeedText
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import app.webcache3.LayoutIds
import app.webcache3.StringIds
import app.webcache3.WebAppController
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import webcache2.ErrorMonitor

/**
 * 加载进度展示：监听下载进度与下载结果，展示进度条并处理关闭/重试行为。
 */
class LoadingPresenter(
    private val lifecycleOwner: LifecycleOwner,
    locator: ViewContainer,
    private val webAppLifecycle: WebAppController
) : ViewBindingHolder<ProfileHeaderBinding, Any>(locator, lifecycleOwner), PreloadRequestItem {
    /**
     * Holds the pending speed-text swap; each progress event cancels it, so only the latest
     * event's timer can fire.
     */
    private var progressJob: Job? = null

    private var dialog: ContentDialog? = null
    /**
     * Resolved on first read: the bound root's context if a binding exists, otherwise AppContext,
     * and fixed from then on.
     */
    private val contextLazy = kotlin.lazy {
        binding?.root?.context ?: AppContext.getContext()
    }
    private val context: Context
        get() = contextLazy.value

    /**
     * Created only when an auto-close timer first fires.
     */
    private val statsLazy = kotlin.lazy {
        ErrorMonitor()
    }

    private val stats: ErrorMonitor
        get() = statsLazy.value

    /**
     * Stays false until one second after a successful result, so root taps before that do nothing.
     */
    private var autoCloseEnabled: Boolean = false
    private var finished: Boolean = false

    init {
        // Built with this presenter; the result is not kept here.
        FadeDismissAnimation(this)
    }

    private fun startAutoClose() {
        // A timeout of 0 or less skips auto-close. With 3000, after 3 s an error is reported with
        // autoClose "3000" and loading is cancelled.
        val autoClose = webAppLifecycle.jsbTimeoutMs
        if (autoClose > 0L) {
            // The job is not stored, so each successful result starts its own timer;
            // lifecycleScope cancels it when the owner is destroyed.
            lifecycleOwner.lifecycleScope.launch {
                delay(autoClose)
                stats.reportError(
                    mutableMapOf("autoClose" to autoClose.toString())
                )
                webAppLifecycle.cancelLoading()
            }
        }
    }

    private fun startProgressAnimation() {
        lifecycleOwner.lifecycleScope.animateProgress(
            95L,
            100L,
            100L,
            50L
        ) { progress ->
            binding?.loading?.progress = progress.toInt()
        }
    }

    private fun handleDownloadResult(result: DownloadResponse) {
        if (result.success) {
            // Other sources skip the complete view but still unlock tapping and auto-close.
            if (result.source == 2) {
                showDownloadComplete()
            }
            lifecycleOwner.lifecycleScope.launch {
                delay(1000)
                autoCloseEnabled = true
            }
            startAutoClose()
        } else {
            showErrorDialog()
        }
    }

    private fun showProgress(data: ProcessData) {
        binding?.actionBar?.visibility = View.VISIBLE
        // Clamped to 10..95: 3 shows 10, 50 shows 50, 100 shows 95.
        val progress = data.progress.toLong().coerceIn(10L, 95L).toInt()
        binding?.loading?.progress = progress
        binding?.followText?.text = context.getString(StringIds.downloadProgress, progress)
        binding?.fansText?.text = data.networkSpeed.formatSpeed()

        progressJob?.cancel()
        // If no newer event arrives within one second, the real speed is replaced by
        // randomSpeedText.
        progressJob = lifecycleOwner.lifecycleScope.launch {
            delay(1000)
            binding?.fansText?.text = randomSpeedText()
        }
    }

    private fun showDownloadComplete() {
        finished = true
        binding?.run {
            actionBar.visibility = View.GONE
            statsBar.visibility = View.VISIBLE
        }
    }

    private fun showErrorDialog() {
        dialog?.dismiss()
        val dialogBinding = RoundedCardBinding.inflate(LayoutInflater.from(context))
        val newDialog = ContentDialog(dialogBinding.root.context, dialogBinding.root)
        dialog = newDialog
        // Both buttons dismiss and clear the field first, so onUnbind has nothing left to dismiss.
        dialogBinding.artistText.setDebounceClick {
            newDialog.dismiss()
            dialog = null
            lifecycleOwner.lifecycleScope.launch {
                webAppLifecycle.loadApp("reload")
            }
        }
        dialogBinding.countText.setDebounceClick {
            newDialog.dismiss()
            dialog = null
            // Falls back to the online version instead of reloading.
            webAppLifecycle.downgradeToOnline()
        }
        newDialog.setCanceledOnTouchOutside(false)
        newDialog.setCancelable(false)
        newDialog.show()
    }

    override fun getLayoutId(): Int = LayoutIds.profile_header

    /**
     * Until finished, each call restarts the progress animation and returns 100; afterwards it
     * returns 0.
     */
    override fun delayMillis(): Long {
        if (!finished) {
            startProgressAnimation()
            return 100
        }
        return 0
    }

    override fun bindView(binding: ProfileHeaderBinding) {
        // 监听下载进度变化
        webAppLifecycle.processLiveData.observe(lifecycleOwner) { data ->
            data?.run {
                showProgress(data)
            }
        }
        // 监听下载结果
        webAppLifecycle.downloadLiveData.observe(lifecycleOwner) { result ->
            result?.run {
                handleDownloadResult(result)
            }
        }

        // 设置基础数据
        val info = webAppLifecycle.loadingInfo
        binding.nickname.text = info?.name ?: ""
        info?.iconUrl?.also {
            ServiceFacade.getService(IImage::class.java)?.loadImage(binding.avatar, it)
        }
        // 普通点击事件
        binding.root.setDebounceClick {
            if (autoCloseEnabled) {
                webAppLifecycle.cancelLoading()
            }
        }
        // Packages a 1 and b 2 give "a@1, b@2"; a null or empty list hides bioText.
        val blockText = webAppLifecycle.mutablePackages?.joinToString(", ") {
            it.name + "@" + it.version
        }
        binding.run {
            bioText.visibility = if (blockText.isNullOrEmpty()) View.GONE else View.VISIBLE
            bioText.text = blockText
        }
    }

    override fun onUnbind(binding: ProfileHeaderBinding) {
        super.onUnbind(binding)
        // The field keeps its reference after this dismiss.
        dialog?.dismiss()
    }
}
