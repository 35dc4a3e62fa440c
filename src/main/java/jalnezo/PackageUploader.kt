/*
 * Uploads a zip package through the shared upload service. uploadZip picks the bizKey by
 * environment and hands the file to the service together with a callback and a config. The
 * callback allocates an upload target in the fixed "jdcrash" bucket and resolves tokens, both
 * through NosTokenRepository. uploadZip itself passes no md5 and turns breakpoint resume off.
 */
package jalnezo

import android.util.Pair
import checksum.ProgressListener
import checksum.StopListener
import com.netease.cloudmusic.core.upload.UploadConfig
import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.core.upload.UploadService
import java.io.File
import app.ServiceFacade

object PackageUploader {

    /**
     * Carries the file, content type and bizKey into the upload-library callbacks, which
     * themselves supply only the md5 or the upload object.
     */
    class PackageUploadCallback(
        private val file: File,
        private val contentType: String,
        private val bizKey: String,
    ): com.netease.cloudmusic.core.upload.UploadCallback {

        override fun createUploadObject(md5: String?): UploadObject {
            return upload2(
                file = file,
                contentType = contentType,
                bizKey = bizKey,
                md5 = md5,
            )
        }

        override fun resolveToken(uploadObject: UploadObject?): String? {
            // Without an upload object there is no bucket or key to refresh against.
            if (uploadObject == null) return null
            // Refreshes by bucket and object key only, passing resourceId 0.
            return resolveToken(
                bucketName = uploadObject.bucket,
                objectName = uploadObject.objectKey,
                resourceId = 0
            )
        }
    }

    /**
     * Allocates a target with type "package" and the file's current length, then sets the content
     * type on it; throws JSONException when allocation fails.
     */
    private fun upload2(file: File, contentType: String, bizKey: String, md5: String?): UploadObject {
        val uploadObject = NosTokenRepository.uploadFile(
            fileName = file.name,
            type = "package",
            bucket = "jdcrash",
            bizKey = bizKey,
            md5 = md5,
            fileLength = file.length()
        )

        uploadObject.contentType = contentType
        return uploadObject
    }

    private fun resolveToken(
        bucketName: String,
        objectName: String,
        resourceId: Long,
    ): String? {

        // The first attempt uses the caller's resourceId. For example, resourceId 5 with no token
        // leads to one more call with 0, while resourceId 0 returns the null directly.
        val token = NosTokenRepository.refreshToken(
            bucketName = bucketName,
            objectName = objectName,
            resourceId = resourceId
        )
        // 带 resourceId 刷新未拿到 token 时，不带 resourceId 再试一次
        return if (token == null && resourceId > 0) {
            NosTokenRepository.refreshToken(
                bucketName = bucketName,
                objectName = objectName,
                resourceId = 0
            )
        } else {
            token
        }
    }

    /**
     * Builds a new callback for each call and enables token use in the config; the result pair,
     * null included, comes straight from the upload service.
     */
    private fun upload(
        file: File,
        contentType: String,
        bizKey: String,
        md5: String?,
        breakPointResume: Boolean,
        progressListener: ProgressListener?,
        quitGuard: StopListener?,
    ): Pair<Int, UploadObject>? {
        return ServiceFacade.getService(UploadService::class.java)
            .upload(
                file, PackageUploadCallback(
                    file = file,
                    contentType = contentType,
                    bizKey = bizKey,
                ), UploadConfig(
                    md5 = md5,
                    breakPointResume = breakPointResume,
                    useToken = true,
                    progressListener = progressListener,
                    quitGuard = quitGuard,
                )
            )
    }

    /**
     * Uploads as "package/zip" with no md5 and breakpoint resume off; isOnlineEnv only chooses
     * between the two bizKey values.
     */
    fun uploadZip(
        file: File,
        isOnlineEnv: Boolean,
        progressListener: ProgressListener?,
        quitGuard: StopListener?,
    ): Pair<Int, UploadObject>? {
        return upload(
            file,
            "package/zip",
            if (isOnlineEnv) "YOUR_ONLINE_BIZ_KEY" else "YOUR_TEST_BIZ_KEY",
            null,
            false,
            progressListener,
            quitGuard
        )
    }

}
