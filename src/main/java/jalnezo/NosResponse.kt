/*
 * Helpers for the token calls: one runs a Retrofit call synchronously and unwraps its payload, the
 * other copies a server upload descriptor into the upload library's object.
 */
package jalnezo

import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.monitor.upload.ServerUploadObject
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.Call

fun <Data> Call<ApiResult<Data>>.unwrapResult(): Data? {
    // Blocking execute; a non-2xx status, a null body or any code other than 200 yields null.
    val response = execute()
    return if (response.isSuccessful) {
        val result = response.body()
        if (result?.code == 200) {
            return result.data
        }
        null
    } else {
        null
    }
}

fun ServerUploadObject.toUploadObject(): UploadObject {
    val uploadObject = UploadObject()
    uploadObject.bucket = bucket
    uploadObject.objectKey = objectKey
    uploadObject.token = token
    uploadObject.objectId = objectId
    uploadObject.downloadUrl = downloadUrl
    // Falls back to docId, then to 0, when resourceId is null.
    uploadObject.resourceId = resourceId ?: docId ?: 0
    return uploadObject
}
