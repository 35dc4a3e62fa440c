/*
 * Builds MediaStore item URIs from an id and MIME type, and checks which storage model the
 * platform uses.
 */
package app.media

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

object MediaStoreUtils {
    private fun isImageType(mimeType: String?) = mimeType?.startsWith("image") ?: false

    private fun isVideoType(mimeType: String?) = mimeType?.startsWith("video") ?: false

    /**
     * A MIME type starting with image or video selects that collection; null or anything else uses
     * the external Files collection. For example, id 42 with image/png appends /42 to the external
     * Images URI.
     */
    fun getMediaUri(id: Long, mimeType: String?): Uri {
        val uri = when {
            isImageType(mimeType) -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            isVideoType(mimeType) -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Files.getContentUri("external")
        }
        return ContentUris.withAppendedId(uri, id)
    }

    fun toFileUrl(url: String) = "${ContentResolver.SCHEME_FILE}://$url"

    fun isQOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * True on Q and later unless the app runs with legacy external storage.
     */
    fun isScopedStorageEnabled() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Environment.isExternalStorageLegacy().not()
}
