/*
 * Runs the app-update flow on top of UpdateController: the companion keeps one current manager,
 * and checkNewVersion builds it with a listener and config chosen by the same manual flag, then
 * starts the update. The download callbacks rewrite one shared, lazily built notification posted
 * under the config's notification id, so start, progress, success and failure replace each other
 * in place. installApk decides whether the update dialog appears, builds its texts and wires
 * button and dismiss handlers that download, install or close. The dialog is kept so dismissDialog
 * and the companion's dismiss can close it.
 */
package app.update3

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import app.AppContext
import app.binding4.UpdateDialogBinding
import app.constants2.getFileProviderAuthority
import app.update.UpdateListener
import app.update.UpdateController
import app.util4.DeviceUtils
import com.afollestad.materialdialogs.DialogBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import webshare.UrlResolver
import ww.R

/**
 * The superclass gets a listener and a config built from the same manual flag, so both follow one
 * check mode.
 */
internal class UpdateManager(context: Context, manual: Boolean, onCompleteListener: AntiFraudLog?) :
    UpdateController(
        context, createDefualtUpdateVersionProcessLisner(manual, onCompleteListener),
        createConfig(manual)
    ) {
    /**
     * Resolved from mContext on first use and then reused.
     */
    private val notificationManager by lazy {
        mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    /**
     * One builder serves every notification, so fields set by an earlier call persist:
     * setAutoCancel(false) from onProgress stays until onDownloadSuccess sets it to true.
     */
    private val notificationBuilder by lazy {
        NotificationCompat.Builder(mContext, "netease_laike")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    }

    /**
     * Set by installApk; it is left unchanged when neither dialog branch runs and becomes null
     * when showUpdateDialog refuses a finishing context.
     */
    private var dialog: DialogBase? = null

    /**
     * Called after a failed download: a tap opens the download page rather than an APK, and the
     * progress bar is cleared.
     */
    private fun showPendingNotification() {
        // Built only when onClick runs, which happens once below.
        val downloadIntent by lazy { createDownloadIntent() }

        fun onClick(): PendingIntent {
            return PendingIntent.getActivity(
                mContext, 0,
                downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        // setProgress(0, 0, false) removes the bar left by onProgress, and the shared notiId makes
        // this replace the progress notification.
        notificationBuilder.setContentTitle(notificationText)
            .setContentText(mContext.getString(R.string.ww_qk_xz_shop_1))
            .setTicker(mContext.getString(R.string.ww_qk_xz_shop_1))
            .setSmallIcon(mConfig.notiIcon)
            .setContentIntent(onClick())
            .setProgress(0, 0, false)
        notificationManager.notify(mConfig.notiId, notificationBuilder.build())
    }

    private fun createDownloadIntent(): Intent {
        val downloadIntent = Intent(Intent.ACTION_VIEW)
        // The URL is resolved from the "h5_download" key on each call.
        downloadIntent.data = Uri.parse(UrlResolver.resolveUrl("h5_download"))
        return downloadIntent
    }

    private fun createInstallIntent(): Intent {
        // Any exception while reading the APK file or building its URI, such as FileProvider
        // rejecting a path outside its roots, makes getOrNull yield null, so the download-page
        // intent is returned instead.
        val installAPKIntent = runCatching {
            val apkFile = mConfig.apkFile
            val uri = if (DeviceUtils.isAndroidN()) {
                FileProvider.getUriForFile(
                    AppContext.getContext(), getFileProviderAuthority(),
                    apkFile
                )
            } else {
                Uri.fromFile(apkFile)
            }
            Intent(Intent.ACTION_VIEW).run {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // NEW_TASK lets the intent start from a context that is not an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (DeviceUtils.isAndroidN()) {
                    // The read grant lets the package installer open the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                this
            }
        }.getOrNull() ?: createDownloadIntent()
        return installAPKIntent
    }

    /**
     * With no downloaded APK a download starts; with one the installer intent is launched. A
     * forced dialog stays open after the click, while any other dialog is closed.
     */
    private fun onDialogButtonClick(hasApk: Boolean, manual: Boolean, forceUpdate: Boolean, view: View) {
        if (!hasApk) {
            startDownload(false, manual)
        } else {
            launchIntent(createInstallIntent())
        }
        if (!forceUpdate) {
            dialog?.dismiss()
        }
    }

    /**
     * For a forced update the superclass callback hears onDialogDismissed; otherwise the stored
     * dialog is dismissed.
     */
    private fun onDialogDismiss(forceUpdate: Boolean, di: DialogInterface) {
        if (forceUpdate) {
            mCallback?.onDialogDismissed()
        } else {
            dialog?.dismiss()
        }
    }

    /**
     * The content intent wraps an empty Intent, unlike the success notification, whose tap opens
     * the installer.
     */
    override fun onDownloadStart() {
        val startIntent = Intent()
        val startActivity: PendingIntent =
            PendingIntent.getActivity(
                mContext, 0, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        notificationBuilder.setContentTitle(notificationText)
            .setContentText(mContext.getString(R.string.qk_xz_update_notification_ready))
            .setTicker(mContext.getString(R.string.qk_xz_update_notification_start)).setSmallIcon(mConfig.notiIcon)
            .setContentIntent(startActivity)
            .setProgress(0, 0, false)
        notificationManager.notify(mConfig.notiId, notificationBuilder.build())
    }

    /**
     * Only a download the user asked for launches the installer at once; an automatic download
     * waits for a tap on the notification, and its ticker uses notificationText instead of the
     * finish string.
     */
    override fun onDownloadSuccess(isAutoDownload: Boolean) {
        notificationBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
            .setSmallIcon(mConfig.notiIcon)
        // The same intent backs the notification tap and the direct launch, so if the APK URI
        // fails both open the download page.
        val installIntent = createInstallIntent()
        val pendingIntent = PendingIntent.getActivity(
            mContext, 0, installIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        if (isAutoDownload) {
            notificationBuilder
                .setTicker(notificationText)
        } else {
            notificationBuilder
                .setTicker(mContext.getString(R.string.qk_xz_update_notification_finish))
        }
        notificationBuilder.setProgress(0, 0, false).setContentTitle(notificationText)
            .setContentText(mContext.getString(R.string.qk_xz_update_notification_finish))
        notificationBuilder.setContentIntent(pendingIntent)
        notificationManager.notify(mConfig.notiId, notificationBuilder.build())
        if (!isAutoDownload) {
            launchIntent(installIntent)
        }
    }


    /**
     * The percent sets both the text and a bar with a maximum of 100; for example, 42 shows "42%"
     * and a bar at 42 of 100. Auto-cancel is off, so a tap does not remove it mid-download.
     */
    override fun onProgress(percent: Int) {
        Log.d("Update", "notifyPrecent $percent%")
        val nextIntent = Intent()
        val nextActivity = PendingIntent.getActivity(
            mContext, 0, nextIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        notificationBuilder.setAutoCancel(false).setContentTitle(notificationText)
            .setContentText(mContext.getString(R.string.qk_xz_update_download_progress, "$percent%"))
            .setSmallIcon(mConfig.notiIcon).setContentIntent(nextActivity)
        notificationBuilder.setProgress(100, percent, false)
        notificationManager.notify(mConfig.notiId, notificationBuilder.build())
    }

    override fun onDownloadFailed() {
        Log.d("Update", "notifyFail")

        // Waits 1000 ms on the main dispatcher before posting. GlobalScope ties this to no
        // lifecycle, so it still runs after the companion's dismiss clears the instance.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            showPendingNotification()
        }
    }

    override fun installApk(context: Context?, isFromManulCheck: Boolean, hasApk: Boolean) {
        // No dialog is shown for a null context or for an Activity that is finishing.
        if (context == null || context is Activity && context.isFinishing) {
            return
        }
        val forceUpdate = mConfig.isForceUpdate
        val isNeedPopUp = mConfig.isNeedPopUp
        Log.d("Update", "showDialog, manual=$isFromManulCheck, apk=$hasApk, force=$forceUpdate, show=$isNeedPopUp")
        //如果非手动检查，apk不是强制更新也不是弹窗没有数据那么不显示
        if (!forceUpdate && !isFromManulCheck && !isNeedPopUp) {
            return
        }
        //如果非强制更新，非手动检查，但是最近提醒过就不提示了
        if (!forceUpdate && !isFromManulCheck && !mConfig.isRemindable) {
            return
        }
        val content = mConfig.updateContent

        //版本信息
        var title = mConfig.updateTitle
        val version = mConfig.versionName
        // The subtitle is used only when an APK is already downloaded, the update is not forced
        // and the config prefers Wi-Fi; otherwise it is empty.
        val desc =
            if (hasApk && !forceUpdate && mConfig.isWifiFirst) mContext.getString(R.string.qk_xz_update_dialog_subtitle) else ""
        // A server title wins. If it is empty and the version is "2.1", the new-version string is
        // formatted with 2.1. If both are empty, a forced update uses the dialog title and any
        // other update uses the plain update title.
        if (TextUtils.isEmpty(title)) {
            title = if (TextUtils.isEmpty(version)) {
                context.getString(if (forceUpdate) R.string.qk_xz_update_dialog_title else R.string.qk_xz_title_update_1)
            } else {
                context.getString(R.string.qk_xz_title_new_version_available, version)
            }
        }
        //显示更新按钮文字逻辑
        val btnTextRes by lazy {
            // A downloaded APK gets the "over" label, meaning the click installs; otherwise it
            // gets "update now", meaning it downloads.
            context.getString(if (hasApk) R.string.qk_xz_update_dialog_over else R.string.updateNow)
        }
        val onBtnClick = View.OnClickListener { v ->
            onDialogButtonClick(hasApk, isFromManulCheck, forceUpdate, v)
        }
        val onDismissListener = DialogInterface.OnDismissListener { di ->
            onDialogDismiss(forceUpdate, di)
        }
        if (forceUpdate) {
            //强制更新
            val briefLog = context.getString(R.string.qk_xz_update_dialog_message_force, mConfig.appName)
            dialog = showUpdateDialog(
                context, title, briefLog, version, content, btnTextRes,
                onBtnClick,
                false,
                null,
                onDismissListener
            )
        } else if (!TextUtils.isEmpty(mConfig.versionName)) {
            //非强制有信息
            val needRecord: Boolean = !isFromManulCheck
            // Only automatic checks record remindLater; manual checks leave the reminder record
            // untouched.
            if (needRecord) {
                mConfig.remindLater()
            }
            // This dialog is cancelable. A non-forced update with an empty versionName gets no
            // dialog at all.
            dialog = showUpdateDialog(
                context,
                title,
                desc,
                version,
                content,
                btnTextRes,
                onBtnClick,
                true,
                null,
                onDismissListener
            )
        }
    }

    /**
     * Dismisses whichever dialog installApk last stored, if any.
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

    companion object {
        /**
         * Holds the one current manager; each checkNewVersion replaces it.
         */
        private var instance: UpdateManager? = null

        @SuppressLint("SetTextI18n")
        private fun showUpdateDialog(
            context: Context?,
            title: CharSequence?,   //弹窗标题
            subTitle: CharSequence?,//弹窗副标题
            versionName: CharSequence?,//版本号
            content: CharSequence?,//更新日志
            btn: CharSequence?,//底部按钮文字
            onBtnClick: View.OnClickListener?,//按钮方法
            cancelable: Boolean,
            onCancelListener: DialogInterface.OnCancelListener?,
            dismissListener: DialogInterface.OnDismissListener?
        ): DialogBase? {
            // Returns null for a null or finishing Activity context, and also for a
            // ContextThemeWrapper whose base Activity is finishing.
            if (context == null || context is Activity && context.isFinishing) {
                return null
            }
            if (context is ContextThemeWrapper) {
                val wrapper = context.baseContext
                if (wrapper is Activity) {
                    if (wrapper.isFinishing) {
                        return null
                    }
                }
            }
            val inflate = LayoutInflater.from(context)
            val dialogUpdate = UpdateDialogBinding.inflate(inflate)
            val root = dialogUpdate.root
            // ContentDialog wraps the inflated layout root.
            val contentDialog = ContentDialog(context, root)
            val updateVersionContent = dialogUpdate.updateVersionContent
            val cancel = dialogUpdate.cancel
            val updateContent = dialogUpdate.updateContent
            val updateVersionBtn = dialogUpdate.updateVersionBtn
            val version = dialogUpdate.version
            contentDialog.setCancelable(cancelable)
            onCancelListener?.let(contentDialog::setOnCancelListener)
            onBtnClick?.let(updateVersionBtn::setOnClickListener)
            // cancel() also dismisses the dialog, so the dismiss listener runs after any cancel
            // listener.
            cancel.setOnClickListener { contentDialog.cancel() }
            updateContent.text = content
            updateVersionContent.text = title
            updateVersionBtn.text = btn
            version.text = "V $versionName"
            // The dismiss listener is attached only after show().
            contentDialog.show()
            dismissListener?.let {
                contentDialog.setOnDismissListener(it)
            }
            return contentDialog
        }

        fun getUpdateManager(): UpdateManager? {
            return instance
        }

        fun setUpdateManager(manager: UpdateManager?) {
            instance = manager
        }

        /**
         * Builds a fresh manager, stores it as the instance, then starts the update through the
         * stored reference.
         */
        fun checkNewVersion(context: Context, manual: Boolean, onCompleteListener: AntiFraudLog?) {
            setUpdateManager(UpdateManager(context, manual, onCompleteListener))
            getUpdateManager()?.startUpdate(manual)
        }

        internal fun createDefualtUpdateVersionProcessLisner(
            manual: Boolean,
            onCompleteListener: AntiFraudLog?
        ): UpdateListener {
            // The manual flag decides whether failed checks show a toast in UpdateProcessListener.
            return UpdateProcessListener(onCompleteListener, manual)
        }

        /**
         * Closes the dialog first and then clears the instance, so getUpdateManager returns null
         * afterward.
         */
        fun dismiss() {
            getUpdateManager()?.dismissDialog()
            setUpdateManager(null)
        }
    }
}
