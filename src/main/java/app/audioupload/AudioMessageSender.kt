/*
 * Sends voice messages by building an IM message from a recorded file, uploading the audio, then
 * filling in the attachment's URL and MD5 before sending. process and sendMessage both use the
 * same upload step: process first builds a new message from a recording, while sendMessage uploads
 * a message it is given. The caller of process receives the upload result, and deliver sends it.
 * Each send result is posted to the shared sending-progress LiveData. If the upload fails or
 * returns no URL, the failure is logged, the message is marked failed on the main dispatcher, and
 * null is returned so nothing is sent.
 */
package app.audioupload

import androidx.lifecycle.MutableLiveData
import com.netease.appcommon.aws.AwsBucketConfig
import com.netease.cheers.message.impl.input.AudioRecordData
import com.netease.cheers.message.impl.session2.SessionOnlineKey
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.FinalAwsSuccessMeta
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.livedata.observeForeverOnce
import app.media.Md5Utils
import chat.message.MessageResource
import app.paging.PageResult2
import app.ServiceLocator
import java.io.File

class AudioMessageSender(
    sessionId: MutableLiveData<String>,
    scope: CoroutineScope,
    sendingProgress: MutableLiveData<PageResult2<IMMessage, Void>>
) :
    MessageSender<AudioRecordData, AudioMsgUploadData>(sessionId, scope, sendingProgress) {

    private fun buildAudioMessage(m: AudioRecordData, md5: String): IMMessage {
        // The URL is left empty because the file has not been uploaded yet; sendMessageWithUrl
        // writes the real URL after the upload succeeds.
        return getSessionOperator().convertResource(
            MessageResource.audio(
                file = m.file,
                md5 = md5,
                url = "",
                duration = m.duration,
                ext = mutableMapOf(),
            )
        )
    }

    private fun sendMessageWithUrl(message: IMMessage, fileMd5: String, url: String) {
        val audioAttachment = message.attachment
        // If the attachment is not audio, its fields are left untouched, but the message is still
        // sent.
        if (audioAttachment is AudioAttachment) {
            audioAttachment.url = url
            audioAttachment.md5 = fileMd5
        }
        // The send result is forwarded to the sending-progress LiveData.
        getSessionOperator().sendMessage(message, false).observeForeverOnce {
            postProgress(it)
        }
    }

    private fun postProgress(m: PageResult2<IMMessage, Void>) {
        // postValue can be called from any thread, but values posted before the main thread
        // handles them collapse to the latest one.
        getSendingProgress().postValue(m)
    }

    private suspend fun uploadAndCreateMessage(
        scope: CoroutineScope,
        message: IMMessage
    ): AudioMsgUploadData? {

        val attachment = message.attachment
        // This returns null without marking the message failed.
        if (attachment !is AudioAttachment) {
            return null
        }
        val file = File(attachment.path)
        val config =
            AwsS3UploadConfig.Companion.newBuilder().setFile(file).setBucketType(AwsBucketConfig.AUDIO_BUCKET)
                .build()

        val uploadService = ServiceLocator.getService(IAwsS3UploadService::class.java)
        var result: FinalAwsSuccessMeta? = null
        try {
            // An exception leaves result null, so the empty-URL branch below also handles a thrown
            // upload.
            result = uploadService.uploadGetUrlSync(file = file, config = config)
        } catch (e: Throwable) {
            SessionOnlineKey("uploadAudioFail").withParam("result", e.message).withParam("e", e.stackTraceToString())
                .log()
        }
        // A null result, a null URL and an empty URL all count as failure here.
        if (result?.url.isNullOrEmpty()) {
            SessionOnlineKey("uploadAudioEmptyUrl").withParam("result", result).log()
            // Marking the message failed is launched on Main and not awaited, so null returns
            // before the mark has run.
            scope.launch(Dispatchers.Main) {
                markSendFailed(message)
            }
            return null
        }
        // The MD5 is read back from the attachment instead of being recomputed, and the check
        // above ensures both result and url are non-null.
        return AudioMsgUploadData(message, attachment.md5, result!!.url!!)
    }

    override suspend fun process(scope: CoroutineScope, value: AudioRecordData): AudioMsgUploadData? {
        // The MD5 is computed over the whole file before the upload starts.
        val message = buildAudioMessage(value, Md5Utils.computeMd5(value.file))
        return uploadAndCreateMessage(scope, message)
    }

    override suspend fun sendMessage(scope: CoroutineScope, source: IMMessage) {
        val msgUploadData = uploadAndCreateMessage(scope, source)
        if (msgUploadData != null) {
            scope.launch(Dispatchers.Main) {
                // The same source message object is updated and sent, on the main dispatcher.
                sendMessageWithUrl(source, msgUploadData.fileMd5, msgUploadData.url)
            }
        }
    }

    override fun isMainThread() = true

    override suspend fun deliver(scope: CoroutineScope, result: AudioMsgUploadData) {
        // Unlike sendMessage, this calls sendMessageWithUrl directly with no dispatcher switch.
        sendMessageWithUrl(result.message, result.fileMd5, result.url)
    }

}
