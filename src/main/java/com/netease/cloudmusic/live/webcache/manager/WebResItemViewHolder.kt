/*
 * Shows one web resource package as a list row, with its readable name, cached version, size and
 * download progress, plus buttons to download, update or delete it. Each time the row's state may
 * change, bind asks the shared view model whether the package is downloading or cached, and picks
 * the matching layout. While a download runs, bind registers observers on the view model's
 * progress and result LiveData and filters events to this row's package. Button actions and
 * download results all end by calling bind again. The attach listener drops the observers on
 * detach and rebinds the held package on attach.
 */
package com.netease.cloudmusic.live.webcache.manager

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import bottomsheet.findFragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import app.databinding2.PreloadStatusBinding
import app.dialog.DialogThemeHelper
import app.util4.ToastUtils
import app.filter.WebAppPackageUtils
import app.filter.formatSize
import app.filter.formatSpeed
import app.webcache.ui.WebAppManagerViewModel

/**
 * Hybrid 资源的 ItemViewHolder
 */
internal class WebResItemViewHolder(private val binding: PreloadStatusBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * The package last passed to bind. Until the first bind it is null, so clicks and the attach
     * rebind do nothing.
     */
    private var meta: WebAppPackage? = null
    /**
     * Set to a new observer only while the bound package is downloading; bind resets both to null
     * otherwise, so removing them on detach or rebind does nothing.
     */
    private var progressObserver: Observer<Pair<WebAppPackage, ProcessData>>? = null
    private var downloadObserver: Observer<Pair<WebAppPackage, DownloadResponse>>? = null

    /**
     * Resolved on every access, with the activity found from the root view as the provider owner,
     * so all rows in that activity share one instance; when findFragmentActivity gives null, every
     * call made through this is skipped.
     */
    private val viewModel: WebAppManagerViewModel?
        get() {
            return findFragmentActivity(binding.root)?.let {
                ViewModelProvider(it).get(WebAppManagerViewModel::class.java)
            }
        }

    init {
        // These listeners are set once per holder, but the holder is reused for other rows, so
        // each handler reads meta at click time.
        binding.update.setOnClickListener(this::onUpdateClick)
        binding.delete.setOnClickListener(this::onDeleteClick)
        binding.download.setOnClickListener(this::onDownloadClick)
        // 视图从窗口分离时注销观察者
        binding.root.run {
            // If the root is not attached yet, any held observers are removed at once. They are
            // also removed on every detach, and registered again on the next attach.
            if (!ViewCompat.isAttachedToWindow(this)) {
                progressObserver?.let { viewModel?.processLiveData?.removeObserver(it) }
                downloadObserver?.let { viewModel?.downloadResultLiveData?.removeObserver(it) }
            }
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Rebinding here registers again the observers dropped at the last detach, and
                    // shows any state that changed while the row was off screen.
                    meta?.let { bind(it) }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    progressObserver?.let { viewModel?.processLiveData?.removeObserver(it) }
                    downloadObserver?.let { viewModel?.downloadResultLiveData?.removeObserver(it) }
                }
            })
        }

    }

    private fun onUpdateClick(v: View) {
        meta?.let { m ->
            viewModel?.download(m)
            bind(m)
        }
    }

    private fun onDeleteClick(v: View) {
        val m = meta ?: return
        // Nothing is cleared until the user confirms; after the positive button, bind finds no
        // package and shows only the download button, provided clearPackage has removed it.
        DialogThemeHelper.createDefaultDialog(v.context)
            .title("删除")
            .content("确认删除${WebAppPackageUtils.getReadableName(m)}页面的资源文件吗？删除后可能导致页面卡顿，额外耗费流量")
            .positiveText("确定")
            .negativeText("取消")
            .callback(object : MaterialDialog.ButtonCallback() {
                override fun onPositive(dialog: MaterialDialog) {
                    viewModel?.clearPackage(m.fullName)
                    bind(m)
                }
            })
            .show()
    }

    private fun onDownloadClick(v: View) {
        meta?.let { m ->
            viewModel?.download(m)
            bind(m)
        }
    }

    /**
     * bind removes the previous observers before choosing one of three layouts. Downloading shows
     * only the progress views. Cached shows the name with its version, delete, and update only
     * when canClean allows it. Absent shows only download.
     */
    @SuppressLint("SetTextI18n")
    fun bind(meta: WebAppPackage) {
        this.meta = meta
        // FIXME 注册和注销可能重复，可能会有计数问题
        progressObserver?.let { viewModel?.processLiveData?.removeObserver(it) }
        downloadObserver?.let { viewModel?.downloadResultLiveData?.removeObserver(it) }
        binding.link.text = WebAppPackageUtils.getReadableName(meta)
        // The comparison with true treats a missing view model as not downloading.
        if (viewModel?.isDownloading(meta) == true) {
            binding.delete.visibility = View.GONE
            binding.update.visibility = View.GONE
            binding.download.visibility = View.GONE
            binding.downloadProgress.visibility = View.VISIBLE
            binding.downloadProgressTip.visibility = View.VISIBLE

            // The lambdas capture this call's meta, so events are matched against the package
            // bound now, not one bound to the holder later.
            progressObserver = Observer { pair -> updateProgress(meta, pair) }
            downloadObserver = Observer { pair -> onDownloadResult(meta, pair) }
        } else {
            progressObserver = null
            downloadObserver = null
            binding.subtitle.text = meta.size.formatSize()

            val pkg = viewModel?.findPackage(meta.fullName)
            if (pkg != null) {
                // The version follows the readable name after a full-width colon.
                binding.link.text = "${WebAppPackageUtils.getReadableName(meta)}：${pkg.version}"

                binding.download.visibility = View.GONE
                binding.downloadProgress.visibility = View.GONE
                binding.downloadProgressTip.visibility = View.GONE
                binding.delete.visibility = View.VISIBLE
                binding.update.visibility =
                    if (viewModel?.canClean(pkg) == true) View.VISIBLE else View.GONE
            } else {
                binding.download.visibility = View.VISIBLE
                binding.downloadProgress.visibility = View.GONE
                binding.downloadProgressTip.visibility = View.GONE
                binding.delete.visibility = View.GONE
                binding.update.visibility = View.GONE
            }
        }

        // Only the observers made in the downloading branch are non-null here, so the cached and
        // absent layouts register nothing; the activity is the lifecycle owner.
        findFragmentActivity(binding.root)?.let { activity ->
            progressObserver?.let { viewModel?.processLiveData?.observeWithNoStick(activity, it) }
            downloadObserver?.let { viewModel?.downloadResultLiveData?.observeWithNoStick(activity, it) }
        }
    }

    private fun updateProgress(meta: WebAppPackage, pair: Pair<WebAppPackage, ProcessData>) {
        // The LiveData is shared by every row, so events for other packages are dropped here.
        if (pair.first != meta) return
        val data = pair.second
        // The progress value is truncated by toInt, so 42.7 shows as 42.
        binding.downloadProgress.progress = data.progress.toInt()
        val speed = data.networkSpeed
        binding.subtitle.text =
            meta.size.formatSize() + "(下载速度" + speed.formatSpeed() + ")"
    }

    /**
     * A failed download shows a toast with the response message. Either way, the row is rebound,
     * which leaves the progress layout once the view model no longer reports the package as
     * downloading.
     */
    private fun onDownloadResult(meta: WebAppPackage, pair: Pair<WebAppPackage, DownloadResponse>) {
        if (pair.first != meta) return
        val result = pair.second
        if (!result.success) {
            ToastUtils.show("下载失败：" + result.message)
        }
        bind(meta)
    }

}
