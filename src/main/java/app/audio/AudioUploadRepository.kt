/*
 * Uploads a recorded audio file to storage synchronously, then registers the stored key with the
 * server through one of two endpoints, chosen by a source string. Each upload call switches the
 * MediatorRequester source to a new live resource for that request. The block returns an ApiResult
 * whose data is replaced with the storage key, so observers get the key rather than the server
 * payload. If storage fails or returns a null key, the block returns an exception result without
 * calling the server.
 */
package app.audio

import app.ServiceLocator
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import aws.upload.fullKey
import com.netease.appcommon.aws.AwsBucketConfig
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope
import java.io.File

class AudioUploadRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<UploadRequest, AwsSuccessKey>>(scope) {

    val api by lazy {
        // Uses the same quick-first, plain-fallback client creation as the content repository.
        RetrofitFactory.getRetrofit().let { retrofit ->
            runCatching {
                RetrofitFactory.getQuickRetrofit()
                    .create(retrofit, AudioApi::class.java)
            }.getOrElse {
                retrofit.create(AudioApi::class.java)
            }
        }
    }

    fun upload(request: UploadRequest) {
        switchSource {
            liveResource(request) {
                execute(request) {
                    val file = File(request.path)
                    val config = AwsS3UploadConfig.newBuilder()
                        .setFile(file)
                        // Only the key is used (uploadGetKeySync), so no CDN URL is requested.
                        .setCdn(false)
                        .setBucketType(AwsBucketConfig.AUDIO_BUCKET)
                        .build()
                    val service = ServiceLocator.getService(IAwsS3UploadService::class.java)

                    // Any Throwable from the storage service becomes null, so thrown failures and
                    // a null key take the same exception branch below.
                    val key = try {
                        service.uploadGetKeySync(file, config)
                    } catch (e: Throwable) {
                        null
                    }

                    if (key == null) {
                        ApiResult.exception(CMNetworkIOException("upload failed"))
                    } else {
                        // Only the exact string RECORD_FOR_SAY_HI selects the say-hi endpoint; any
                        // other value, or a null argument, goes to the plain audio upload.
                        if (it?.source == "RECORD_FOR_SAY_HI") {
                            // Sends msgType 1, the full key, the duration and the file's byte
                            // length; File.length() returns 0 if the file no longer exists.
                            ApiResult.wrap<AwsSuccessKey>(
                                api.addSayHi(
                                    mapOf(
                                        "msgType" to 1,
                                        "content" to key.fullKey(),
                                        "audioDuration" to request.duration,
                                        "size" to file.length()
                                    )
                                )
                            ).apply {
                                // Replaces the wrapped server payload with the storage key, so the
                                // result is typed as AwsSuccessKey.
                                data = key
                            }
                        } else {
                            // The plain upload sends only the full key and the duration, with no
                            // size or message type.
                            ApiResult.wrap<AwsSuccessKey>(
                                api.uploadAudio(
                                    mapOf(
                                        "audioResKey" to key.fullKey(),
                                        "audioResDuration" to request.duration
                                    )
                                )
                            ).apply {
                                data = key
                            }
                        }
                    }
                }
            }
        }
    }
}
