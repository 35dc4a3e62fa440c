/*
 * Document uris are decoded by provider authority into a direct path, a raw download path or a
 * table row. Each row, and each plain content uri, is read by getDataColumn, which queries only
 * the _data column.
 */
package app.uri

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Resolves a picked uri to a file path on the device.
 */
object UriUtils {

    /**
     * file: uris give their path; content: uris, including documents of the external storage,
     * downloads and media providers, give the file's _data column. Null when no path is known.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        // This is checked before the scheme because document uris are also content uris, but their
        // ids need decoding first; an unknown authority ends at the null below.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    // "primary:DCIM/a.jpg" is DCIM/a.jpg on the primary external storage.
                    val split = docId.split(":")
                    // Only the primary volume resolves; a docId with another volume name or with
                    // no colon returns null.
                    if ("primary".equals(split[0], ignoreCase = true) && split.size > 1) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                    return null
                }
                "com.android.providers.downloads.documents" -> {
                    // For "raw:/sdcard/Download/a.pdf", the text after the four-character prefix,
                    // "/sdcard/Download/a.pdf", is already the path.
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4)
                    }
                    // A non-numeric id returns null instead of throwing.
                    val id = docId.toLongOrNull() ?: return null
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                    return getDataColumn(context, contentUri, null, null)
                }
                "com.android.providers.media.documents" -> {
                    // "image:42" is row 42 of the images table.
                    val split = docId.split(":")
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }
                    // A docId without a colon binds "" as the id instead of failing on split[1].
                    return getDataColumn(context, contentUri, "_id=?", arrayOf(split.getOrElse(1) { "" }))
                }
            }
            return null
        }
        // Lower-casing lets "FILE" or "Content" match; a uri with no scheme gives null.
        return when (uri.scheme?.lowercase()) {
            "content" -> getDataColumn(context, uri, null, null)
            "file" -> uri.path
            else -> null
        }
    }

    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no _data column; the
                // exception reaches the caller after the finally block closes the cursor.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
            }
        } finally {
            cursor?.close()
        }
        return null
    }
}
