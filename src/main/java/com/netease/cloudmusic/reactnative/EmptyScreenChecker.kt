/*
 * Detects React Native pages that still look blank some time after being shown, and reports them.
 * onPageShown posts a delayed runCheck on a main-thread Handler. runCheck looks up the container
 * and its ReactRootView, retrying once before logging a structural error, then checkEmptyScreen
 * captures the visible pixels with PixelCopy or, as a downgrade, by drawing the container when the
 * looper is idle. Palette measures the dominant colour, and a page whose dominant swatch reaches
 * emptyPercent is logged, optionally after ScreenshotUploadTask uploads a JPEG. The forced flag,
 * the resume and pause counters and the single shared Handler queue tie suspendCheck, onPageShown
 * and the retries together.
 */
package com.netease.cloudmusic.reactnative

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.children
import androidx.core.view.drawToBitmap
import androidx.palette.graphics.Palette
import app.ServiceFacade
import app.ThreadUtils
import rn.bundle.untar.BundlePaths
import com.alibaba.fastjson.JSONObject
import com.facebook.react.ReactRootView
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.upload.UploadCallback
import com.netease.cloudmusic.core.upload.UploadConfigProvider
import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.core.upload.UploadService
import app.network.error.CodedException
import app.network.error.LibraryException
import app2.RequestFactory
import task.AsyncTaskBase
import app.util4.DisplayUtils
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

/**
 * Checks whether RN page is rendered
 */
internal class EmptyScreenChecker(private val rnHost: RNHost, private val moduleName: String) {

    /**
     * The helpers take the checker explicitly and are the bodies of callbacks posted to the
     * Handler, PixelCopy, the idle queue and Palette.
     */
    companion object {
        /**
         * Runs on mainHandler's looper, which is the main looper. A successful copy goes to
         * Palette with isDowngrade false. Any other result falls back to drawing the container
         * while the looper is idle. Nothing happens once the activity is finishing or destroyed.
         */
        private fun onPixelCopyFinished(checker: EmptyScreenChecker, activity: Activity, bitmap: Bitmap, bundleVersion: String, componentName: String, retryCount: Int, container: ViewGroup, copyResult: Int) {
            if (!checker.isActivityGone(activity)) {
                if (copyResult == PixelCopy.SUCCESS) {
                    checker.generatePalette(bitmap, activity, bundleVersion, componentName, retryCount, false)
                } else {
                    checker.scheduleDrawWhenIdle(activity, container, bundleVersion, componentName, retryCount)
                }
            }
        }

        private fun requestPixelCopy(width: Int, height: Int, window: Window, finalRect: Rect, checker: EmptyScreenChecker, activity: Activity, bundleVersion: String, componentName: String, retryCount: Int, container: ViewGroup) {
            // The bitmap is sized to half the intersect rectangle, so PixelCopy scales the source
            // region down into it. RGB_565 keeps memory low because only colour proportions
            // matter.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            try {
                // PixelCopy throws IllegalArgumentException for an invalid window or rectangle.
                // That exception is only printed, and no fallback is tried.
                PixelCopy.request(window, finalRect, bitmap, { result ->
                    onPixelCopyFinished(checker, activity, bitmap, bundleVersion, componentName, retryCount, container, result)
                }, checker.mainHandler)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        /**
         * Returns false so the MessageQueue removes this idle handler after a single run.
         * drawToBitmap throws IllegalStateException when the view is not laid out, and the catches
         * make that case end silently.
         */
        private fun drawContainerIdle(container: ViewGroup, checker: EmptyScreenChecker, activity: Activity, bundleVersion: String, componentName: String, retryCount: Int): Boolean {
            try {
                val bitmap = container.drawToBitmap(Bitmap.Config.RGB_565)
                // true marks this result as the downgrade path in the report.
                checker.generatePalette(bitmap, activity, bundleVersion, componentName, retryCount, true)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * A null palette or a missing dominant swatch ends the check without any report.
         */
        private fun onPaletteGenerated(checker: EmptyScreenChecker, activity: Activity, bitmap: Bitmap, bundleVersion: String, componentName: String, retryCount: Int, isDowngrade: Boolean, palette: Palette?) {
            if (palette == null) {
                return
            }
            val dominantSwatch = palette.dominantSwatch ?: return
            val pixelCount = dominantSwatch.population * 1f // 颜色占比最多的区域
            val totalCount = palette.swatches.sumOf { it.population } // 所有颜色区域的像素总数
            // Example: a dominant population of 990 out of 1000 counted pixels gives 0.99, which
            // meets the default emptyPercent of 0.99 and is treated as a blank screen. Only
            // swatches Palette kept are counted, not every pixel of the bitmap.
            val percent = pixelCount / totalCount // 颜色占比最多的区域占比

            /**
             * the percent of the dominant color exceeds the threshold
             */
            if (percent >= checker.emptyPercent) {
                // A missing bridge config counts as upload disabled.
                val isEnableUpload = ReactNativeBridge.getConfig()?.enableUploadScreenShot ?: false
                if (isEnableUpload) {
                    // The upload task reports when it finishes, so this branch logs nothing
                    // itself.
                    checker.startUpload(activity, bitmap, checker.moduleName, bundleVersion, componentName, dominantSwatch, percent, retryCount, isDowngrade)
                } else {
                    // Palette's rgb is an ARGB int, so the hex string includes the alpha byte.
                    val color = Integer.toHexString(dominantSwatch.rgb)
                    ReactNativeReporter.logEmptyScreenError(
                        checker.moduleName,
                        componentName,
                        bundleVersion,
                        "notEmpty",
                        "",
                        color,
                        percent,
                        retryCount,
                        isDowngrade,
                        checker.resumeCount,
                        checker.pauseCount
                    )
                }
            }
        }

        private fun runCheck(checker: EmptyScreenChecker, activity: Activity, fetcher: () -> ViewGroup?, retryCount: Int, bundleVersion: String, componentName: String, dialog: WeakReference<Dialog>?) {
            // The check is skipped entirely while the host fragment is hidden or the host is in
            // the background. No retry is scheduled in that case.
            if (!checker.isActivityGone(activity) && !checker.rnHost.isFragmentHidden() && !checker.rnHost.isHostInBackground()) {
                // Setting forced makes later onPageShown calls return early, so each checker runs
                // at most one full check sequence. The retries below call scheduleCheck directly
                // and bypass that gate.
                checker.forced = true
                val container = fetcher()
                if (container == null) { // Container not found
                    // retryCount starts at 0, so each failure mode gets exactly one rescheduled
                    // attempt, another duration later, before it is reported.
                    if (retryCount < 1) { // Retry one more time
                        checker.scheduleCheck(activity, bundleVersion, componentName, retryCount + 1, fetcher, dialog)
                    } else { // Already retried
                        ReactNativeReporter.logEmptyScreenError("EmptyScreenError: ContainerIsNull", checker.moduleName, componentName, bundleVersion, "null",
                            null, "0", 0f, retryCount, false, checker.resumeCount, checker.pauseCount)
                    }
                } else {
                    // The container may itself be the root view or hold it as a direct child.
                    // Deeper descendants are not searched.
                    val rnRootView = if (container is ReactRootView) container else container.children.find { it is ReactRootView }
                    if (rnRootView == null) {
                        if (retryCount < 1) { // Retry one more time
                            checker.scheduleCheck(activity, bundleVersion, componentName, retryCount + 1, fetcher, dialog)
                        } else { // Already retried
                            ReactNativeReporter.logEmptyScreenError("EmptyScreenError: NoRNRootView", checker.moduleName, componentName, bundleVersion, "no view",
                                null, "0", 0f, retryCount, false, checker.resumeCount, checker.pauseCount)
                        }
                    } else if ((rnRootView as ReactRootView).childCount == 0) {
                        if (retryCount < 1) { // Retry one more time
                            checker.scheduleCheck(activity, bundleVersion, componentName, retryCount + 1, fetcher, dialog)
                        } else { // Already retried
                            ReactNativeReporter.logEmptyScreenError("EmptyScreenError: RNRootViewIsEmpty", checker.moduleName, componentName, bundleVersion, "empty",
                                null, "0", 0f, retryCount, false, checker.resumeCount, checker.pauseCount)
                        }
                    } else {
                        checker.checkEmptyScreen(activity, container, bundleVersion, componentName, retryCount, dialog)
                    }
                }
            }
        }
    }

    /**
     * Master switch from remote config. When false, suspendCheck and onPageShown do nothing.
     */
    private val enabled: Boolean
    /**
     * Delay in milliseconds before each check and retry. It defaults to 7000 when missing or
     * unreadable.
     */
    private val duration: Long
    /**
     * Fraction, from 0 to 1, that the dominant colour must reach for a page to count as blank. The
     * default is 0.99.
     */
    private val emptyPercent: Float
    /**
     * Once true, no new check sequence is started by onPageShown.
     */
    private var forced = false
    /**
     * Counts of resumes and pauses seen while enabled. They are sent with every report as context.
     */
    private var resumeCount = 0
    private var pauseCount = 0

    /**
     * Matched with String.contains, so any module whose name appears as a substring of this value
     * is skipped.
     */
    private val emptyBlackList: String?

    init {
        // Each key is read inside runCatching, so a missing config object, a missing key or a
        // wrong type all fall back to the defaults. For the blacklist, that default is null.
        val customConfig = ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(JSONObject(), "rnBundle#screenShotConfig")
        enabled = runCatching { customConfig?.getBoolean("enableCheckScreen") ?: false }.getOrDefault(false)
        duration = runCatching { customConfig?.getLong("checkScreenDuration") ?: 7000L }.getOrDefault(7000L)
        emptyPercent = runCatching { customConfig?.getFloat("emptyScreenPercent") ?: 0.99f }.getOrDefault(0.99f)
        emptyBlackList = runCatching { customConfig?.getString("emptyBlackList") }.getOrNull()
    }

    /**
     * All pending checks and retries share this Handler. Clearing its queue cancels every one of
     * them at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Suspend schedule checker.
     * Need run on UI thread.
     *
     * @param force will not schedule checker if force is true
     * @param fromPause is trigger for pause
     */
    fun suspendCheck(force: Boolean = false, fromPause: Boolean = false) {
        // When disabled, pauseCount is not incremented either.
        if (!enabled) {
            return
        }

        if (force) {
            forced = true
        }

        if (fromPause) {
            pauseCount++
        }

        // Removes the pending delayed check or retry. An idle-handler draw or a PixelCopy already
        // in flight is not cancelled.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Check empty screen when page shown
     * Need run on UI thread.
     *
     * @param activity the current Activity.
     * @param bundleVersion version of bundle, for report purpose only.
     * @param componentName name of the component used in bundle, for report purpose only.
     * @param fromResume true means that this check is triggered in onResume.
     * @param dialog the dialog hosting the page, if any.
     * @param fetcher a function to fetch the container view of the page.
     */
    fun onPageShown(activity: Activity, bundleVersion: String, componentName: String, fromResume: Boolean, dialog: WeakReference<Dialog>?, fetcher: () -> ViewGroup?) {
        // Both the bridge config flag and the remote enabled flag must be on.
        if (ReactNativeBridge.getConfig()?.enableCheckEmptyScreen != true || !enabled) {
            return
        }

        if (emptyBlackList?.contains(moduleName) == true) {
            return
        }

        // resumeCount is incremented before the forced check, so resumes are counted even after
        // checking has stopped.
        if (fromResume) {
            resumeCount++
        }

        if (forced) {
            return
        }

        scheduleCheck(activity, bundleVersion, componentName, 0, fetcher, dialog)
    }

    private fun scheduleCheck(activity: Activity, bundleVersion: String, componentName: String, retryCount: Int, containerFetcher: () -> ViewGroup?, dialog: WeakReference<Dialog>? = null) {
        // Only one check can be pending: scheduling again restarts the delay instead of queueing a
        // second run.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({ runCheck(this, activity, containerFetcher, retryCount, bundleVersion, componentName, dialog) }, duration)
    }

    private fun checkEmptyScreen(activity: Activity, container: ViewGroup, bundleVersion: String, componentName: String, retryCount: Int, dialog: WeakReference<Dialog>?) {
        // When this config flag is off, pages inside dialogs are still captured from the activity
        // window, and the rectangle then refers to the activity.
        val isDialog = ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(true, "rnEmptyScreen#enableDialogVersion") == true

        var window: Window? = null
        // 判断是在dialog中
        if (isDialog && activity.window.decorView != container.rootView) {
            val dialogFragment = dialog?.get()
            val dialogDecorView = dialogFragment?.window?.decorView
            if (dialogDecorView != container.rootView) {
                scheduleDrawWhenIdle(activity, container, bundleVersion, componentName, retryCount)
                return
            }

            window = dialogFragment?.window
        }

        // PixelCopy for a Window needs API 26. Older devices always use the draw fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // PixelCopy requires at least one layout completed
            if (container.isLaidOut) {
                // The rectangle covers the screen width and the context height, in window
                // coordinates starting at 0,0.
                val activityRect = Rect(0, 0, DisplayUtils.getScreenWidthFor(activity), DisplayUtils.getContextHeight(activity))
                val viewInWindowLocation = IntArray(2)
                container.getLocationInWindow(viewInWindowLocation)
                val viewRect = Rect(viewInWindowLocation[0], viewInWindowLocation[1], viewInWindowLocation[0] + container.width, viewInWindowLocation[1] + container.height)
                val intersect = Rect()
                // There is no rectangular intersection with the window
                if (!intersect.setIntersect(activityRect, viewRect)) {
                    ReactNativeReporter.logEmptyScreenError("EmptyScreenError: notInScreen", moduleName, componentName, bundleVersion, "notEmpty",
                        null, "0", 0f, retryCount, false, resumeCount, pauseCount)
                    return
                }

                // The intersection of the RNView and the window is copied at half resolution.
                val finalX = intersect.width() / 2
                // Example: an overlap of 1080 by 2000 gives a 540 by 1000 bitmap. A 1-pixel side
                // halves to 0, and the check below then skips the copy.
                val finalY = intersect.height() / 2

                // Copy pixels from the dialog window if the RN view lives in one, otherwise from the activity window
                val finalWindow = window ?: activity.window

                if (finalX > 0 && finalY > 0) {
                    // The copy request is handed to ThreadUtils.execute. The PixelCopy result is
                    // still delivered on mainHandler.
                    ThreadUtils.execute {
                        requestPixelCopy(finalX, finalY, finalWindow, intersect, this, activity, bundleVersion, componentName, retryCount, container)
                    }
                }
            }
        } else {
            scheduleDrawWhenIdle(activity, container, bundleVersion, componentName, retryCount)
        }
    }

    private fun scheduleDrawWhenIdle(activity: Activity, container: ViewGroup, bundleVersion: String, componentName: String, retryCount: Int) {
        // Looper.myQueue returns the calling thread's queue. The callers here run on the main
        // looper, so the draw happens when the UI thread is idle.
        val looper = Looper.myQueue()
        looper.addIdleHandler { drawContainerIdle(container, this, activity, bundleVersion, componentName, retryCount) }
    }

    private fun generatePalette(bitmap: Bitmap, activity: Activity, bundleVersion: String, componentName: String, retryCount: Int, isDowngrade: Boolean) {
        // clearFilters removes Palette's default filter, which otherwise drops near-black and
        // near-white colours. Without this step, white or black blank pages could not become the
        // dominant swatch. generate runs asynchronously and calls back with the result.
        Palette.from(bitmap).clearFilters().generate { onPaletteGenerated(this, activity, bitmap, bundleVersion, componentName, retryCount, isDowngrade, it) }
    }

    /**
     * Finishing activities are treated as gone as well, so work is not started for a page that is
     * closing.
     */
    private fun isActivityGone(activity: Activity?) = activity == null || activity.isDestroyed || activity.isFinishing

    private fun startUpload(activity: Activity, bitmap: Bitmap, moduleName: String, bundleVersion: String, componentName: String, swatch: Palette.Swatch, percent: Float, retryCount: Int, isDowngrade: Boolean) {
        // The counters are copied at this moment, so the report reflects their values when the
        // upload starts.
        val task = ScreenshotUploadTask(activity, moduleName, bundleVersion, componentName, swatch, percent, retryCount, isDowngrade, resumeCount, pauseCount)
        task.execute(bitmap)
    }

    @SuppressLint("StaticFieldLeak")
    class ScreenshotUploadTask(
        context: Context,
        private val moduleName: String,
        private val bundleVersion: String,
        private val componentName: String,
        private val swatch: Palette.Swatch,
        private val percent: Float,
        private val retryCount: Int,
        private val isDowngrade: Boolean,
        private val resumeCount: Int,
        private val pauseCount: Int,
    ) : AsyncTaskBase<Bitmap, Void, String>(context) {

        /**
         * The first param is the captured bitmap, scaled again to half size and saved as a
         * quality-60 JPEG. The file is uploaded and always deleted afterwards. Any exception,
         * including a missing bitmap, makes the result null.
         */
        override fun doInBackground(vararg params: Bitmap?): String? {
            var resultUrl: String? = null
            var image: File? = null
            var fileOutputStream: FileOutputStream? = null
            try {
                val filePath = BundlePaths.getScreenShotFilePath(moduleName)
                image = File(filePath)
                // An existing file from an earlier run is removed first so that createNewFile
                // starts from an empty file.
                if (image.exists()) {
                    image.delete()
                }
                image.createNewFile()
                fileOutputStream = FileOutputStream(image)
                val width = params[0]!!.width
                val height = params[0]!!.height
                Bitmap.createScaledBitmap(params[0]!!, width / 2, height / 2, false)
                    .compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream)
                resultUrl = uploadImageFile(image)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                try {
                    fileOutputStream?.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                image?.delete()
            }
            return resultUrl
        }

        /**
         * null from doInBackground is reported as uploadFailed. An empty string from a failed
         * upload is passed on unchanged.
         */
        override fun onPostExecute(result: String?) {
            ReactNativeReporter.logEmptyScreenError(
                moduleName,
                componentName,
                bundleVersion,
                "notEmpty",
                result ?: "uploadFailed",
                Integer.toHexString(swatch.rgb),
                percent,
                retryCount,
                isDowngrade,
                resumeCount,
                pauseCount
            )
        }

        /**
         * 从服务端实时获取上传凭证
         */
        fun requestUploadToken(
            fileName: String?,
            type: String?,
            bucket: String?,
            bizKey: String?,
            md5: String?,
            fileLength: Long
        ): UploadObject = RequestFactory.createRequest("nos/token/whalealloc")
            .setParamsVarargs("filename", fileName, "type", type, "bucket", bucket, "bizKey", bizKey, "md5", md5, "fileSize", fileLength)
            .getJson().let { parseUploadObject(it) }

        /**
         * 刷新上传凭证
         */
        fun refreshUploadToken(bucketName: String?, objectName: String?, resourceId: Long): String? =
            try {
                // Asks the server for a fresh token for an existing object. parseUploadToken
                // returns null when the token field is JSON null.
                RequestFactory.createRequest("nos/token/refresh")
                    .setParamsVarargs("bucket", bucketName, "object_key", objectName, "resourceId", resourceId)
                    .getJson().let { parseUploadToken(it) }
            } catch (e: LibraryException) {
                // A CodedException with code 2 yields an empty string. Any other LibraryException
                // yields null after printing.
                if (e is CodedException && e.code == 2) {
                    ""
                } else {
                    e.printStackTrace()
                    null
                }
            }

        /**
         * A null file gives null, which onPostExecute reports as uploadFailed.
         */
        private fun uploadImageFile(localFile: File?): String? {
            if (localFile == null) return null
            return uploadFile(localFile, "image", "image/jpeg", "yyimgs", "YOUR_BIZ_KEY")
        }

        /**
         * UploadService performs the transfer through the callback below: createUploadObject
         * fetches a token tagged with the content type, and resolveToken refreshes it. A missing
         * UploadService makes the result an empty string.
         */
        fun uploadFile(file: File, type: String, contentType: String, bucket: String, bizKey: String) : String {
            val uploadService = ServiceFacade.getService(UploadService::class.java)
            val uploadResult = uploadService?.upload(file, object : UploadCallback {
                override fun createUploadObject(md5: String?): UploadObject {
                    return requestUploadToken(file.name, type, bucket, bizKey, md5, file.length()).also {
                        it.setContentType(contentType)
                    }
                }

                override fun resolveToken(uploadObject: UploadObject?): String? {
                    if (uploadObject == null) {
                        // A null upload object resolves to an empty token without contacting the
                        // server.
                        return ""
                    }
                    return refreshUploadToken(uploadObject.bucket, uploadObject.objectKey, uploadObject.resourceId)
                }
            }, UploadConfigProvider.get().config)

            // The elvis operator binds tighter than the comparison here, so a null result counts
            // as 0 and gives an empty string. A positive first value means success, and the URL is
            // built from the returned objectKey.
            return if (uploadResult?.first ?: 0 > 0) {
                "https://img.example/" + uploadResult?.second?.objectKey
            } else {
                ""
            }
        }

        companion object {
            /**
             * org.json's getJSONObject throws JSONException when "result" is absent, so the
             * callers here receive that exception.
             */
            private fun parseUploadToken(jsonResult: org.json.JSONObject): String? = jsonResult.getJSONObject("result")
                .let {
                    if (!it.isNull("token")) it.getString("token") else null
                }

            /**
             * The token request's response must carry a "data" object. UploadObject.fromJson
             * builds the object from it.
             */
            private fun parseUploadObject(jsonResult: org.json.JSONObject): UploadObject =
                jsonResult.getJSONObject("data").let {
                    UploadObject.fromJson(it)
                }

        }
    }
}
