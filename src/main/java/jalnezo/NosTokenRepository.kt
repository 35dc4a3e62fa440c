/*
 * Turns upload requests into blocking token calls. uploadFile asks the server to allocate an
 * upload target and converts it into the upload library's object. refreshToken fetches a new token
 * for an existing bucket and object key.
 */
package jalnezo

import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.network.INetworkService
import org.json.JSONException
import app.ServiceLocator

object NosTokenRepository {

    /**
     * Built once, on first use of the object, from the shared network service's Retrofit instance.
     */
    private val api = ServiceLocator.getService(INetworkService::class.java)
        .apiRetrofit
        .create(NosTokenApi::class.java)

    fun uploadFile(
        fileName: String?,
        type: String?,
        bucket: String?,
        bizKey: String?,
        md5: String?,
        fileLength: Long
    ): UploadObject {
        val params = mapOf(
            "filename" to fileName,
            "type" to type,
            "bucket" to bucket,
            "bizKey" to bizKey,
            "md5" to md5,
            "fileSize" to fileLength,
        )
        val serverUploadObject = api.allocateToken(params).unwrapResult()
        // A failed call or a non-200 code surfaces as a JSONException rather than as null.
        return serverUploadObject?.toUploadObject() ?: throw JSONException("UploadObject not valid!")
    }

    fun refreshToken(
        bucketName: String?,
        objectName: String?,
        resourceId: Long,
    ): String? {
        val params = mapOf(
            "bucket" to bucketName,
            "object_key" to objectName,
            "resourceId" to resourceId
        )
        // Null when the call fails or when the payload carries no token.
        return api.refreshToken(params).unwrapResult()?.token
    }
}
