/*
 * Uploads a chosen chat image to the image bucket through the located upload service and reports
 * the outcome as LiveData. Each ImageMsgSendData that reaches imageSend starts one upload. The
 * callback captures that send data, so success carries its message, file, MD5 and CDN URL, and
 * failure carries the same message.
 */
package chat.input

import androidx.lifecycle.MutableLiveData
import com.netease.appcommon.aws.AwsBucketConfig
import com.netease.cheers.message.impl.input.ImageChooseData
import com.netease.cheers.message.impl.input.ImageMsgSendData
import com.netease.cheers.message.impl.input.ImageUploadSuccessData
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import app.ext.observeForeverNonNull
import app.ext.setValueSafely
import app.ServiceLocator
import aws.upload.UploadCallbackAdapter
import app.viewmodel4.AppViewModel

class ImageUploadViewModel : AppViewModel() {
    private val logTag = ImageUploadViewModel::class.java.simpleName

    val uploadSuccess = MutableLiveData<ImageUploadSuccessData>()
    private val imageChoose = MutableLiveData<ImageChooseData>()
    val uploadFail: MutableLiveData<ImageUploadFailData> = MutableLiveData()
    private val imageSend =  MutableLiveData<ImageMsgSendData>()

    init {
        imageSend.observeForeverNonNull { uploadImage(it) }
    }

    /**
     * Builds a fresh config for each upload, holding the file and the image bucket type; the same
     * file is passed both to the config and to upload.
     */
    private fun uploadImage(sendData: ImageMsgSendData) {
        val image = sendData.data.file
        val md5 = sendData.data.fileMd5
        val uploadService = ServiceLocator.getService(IAwsS3UploadService::class.java)
        val awsConfig = AwsS3UploadConfig.newBuilder()
                .setFile(image)
                .setBucketType(AwsBucketConfig.IMAGE_BUCKET)
                .build()
        uploadService.upload(image, awsConfig, object : UploadCallbackAdapter() {

            // Pairs the URL with the message from the sendData this callback was created for, so
            // concurrent uploads stay matched to their messages.
            override fun onCdnSuccess(key: AwsSuccessKey, url: String) {
                uploadSuccess.setValueSafely(
                    ImageUploadSuccessData(
                        sendData.message,
                        image,
                        md5,
                        url
                    )
                )
            }

            override fun onUploadFailed(cause: Throwable?, config: AwsS3UploadConfig) {
                uploadFail.setValueSafely(ImageUploadFailData(sendData.message))
            }
        })
    }
}
