package app.recall2

import android.annotation.SuppressLint
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator
import app.ThreadUtils
import app.log.ZipBuilder
import app.log3.LogWrapper
import app.log3.XlogZipUtils
import app.recall.RecallCommand
import app.recall.RecallManager
import com.netease.cloudmusic.core.ISession
import com.netease.live.log.recall.db.IMDBInfoInterface
import org.json.JSONObject
import java.io.File
import solsatro.DefaultUploader

/**
 * 上传反馈日志zip包
 */
class FeedbackUploadTask(
    private val name: String,
    private val version: Int,
    private val id: Long,
    private val contentJson: JSONObject,
    private val contentString: String,
) {

    private var hasExtraLogs = false

    /**
     * Always posted with code 0 and "success"; only resource changes, to the upload URL or null.
     */
    private val result = RecallCommand.CommandResult(id, 0, "success", null)

    /**
     * 添加IMDB的账号文件
     */
    private fun attachImdbInfo(zipInfo: ZipBuilder) {
        // Without the IMDB service or an account id, nothing is added and no zip is built.
        val imdbInfoProvider = ServiceFacade.getService(IMDBInfoInterface::class.java) ?: return
        val accId = imdbInfoProvider.accId
        if (accId != null) {
            // The parent of filesDir is the app data root, e.g. /data/data/pkg/files gives
            // /data/data/pkg.
            val rootFile = File(AppContext.getApplication().applicationContext.filesDir.path).parent
            val accDir = "$rootFile/${imdbInfoProvider.appKey}/$accId"
            zipInfo.addPath("IMDB", accDir)
        }
    }

    private fun postResult(result: RecallCommand.CommandResult, waitUpload: ((Boolean?) -> Unit)? = null) {
        // sendResult runs on the main thread, while the zipping and upload run on the async
        // handler.
        ThreadUtils.mainHandler.post {
            RecallManager.instance.sendResult(result, waitUpload)
        }
    }

    private fun createFeedbackZip(zipInfo: ZipBuilder): String? {
        val sessionManager = ServiceLocator.getService(ISession::class.java)
        // A missing uid becomes the text "null", giving names like feedback_null_<millis>.zip.
        val uid = sessionManager.strUserId ?: "null"
        val timeStr = System.currentTimeMillis()
        val feedbackZipPath =
            AppContext.getApplication().filesDir.absolutePath + File.separator + "feedback_" + uid + "_" + timeStr + ".zip"

        // If writeZip returns null, nothing is uploaded and the result keeps a null resource.
        val feedbackZip = zipInfo.writeZip(feedbackZipPath)
        if (feedbackZip == null) {
            return null
        }
        return DefaultUploader.upload(feedbackZip)
    }


    @SuppressLint("MagicNumberError")
    private fun uploadFeedback() {

        val zipInfo = ZipBuilder()

        attachImdbInfo(zipInfo)

        if (zipInfo.hasEntries()) {
            val zipUrl = createFeedbackZip(zipInfo)
            // The local xlog zips are deleted only after a non-blank URL comes back, so a failed
            // upload keeps them.
            if (!zipUrl.isNullOrBlank() && hasExtraLogs && LogWrapper.isInitialized()) {
                XlogZipUtils.deleteXlogZipFile("network_log_zip")
                XlogZipUtils.deleteXlogZipFile("im_log_zip")
            }

            result.resource = zipUrl
        }

        postResult(result)
    }

    /**
     * 开启一次指令上报
     */
    fun start() {
        // Returns at once; the whole upload runs on RecallManager's async thread.
        RecallManager.asyncThreadHandler.post { uploadFeedback() }
    }
}
