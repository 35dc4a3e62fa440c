/*
 * Writes a photo gallery for tests. seedGallery writes count JPEG files into the app cache,
 * registers an input stream for each image content URI, and installs Gallery as the MediaStore
 * provider. Gallery answers every query with one row per id from 1 to count, filling each
 * requested column from the file on disk. The companion count links the two, so seedGallery must
 * run before any query lists photos.
 */
package start

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/**
 * Puts [count] photos in the gallery: solid-colour JPEGs, ids 1..count ((700 + 100·id)×600, each
 * its own colour), listed by a MediaStore provider and opened by reading their files.
 */
fun seedGallery(count: Int) {
    val app = RuntimeEnvironment.getApplication()
    Gallery.count = count
    for (id in 1L..count) {
        // Each photo is 100 px wider than the last: id 1 is 800×600 and id 2 is 900×600. The green
        // channel is 90·id mod 256, so id 3 gets 270 mod 256 = 14.
        val bitmap = Bitmap.createBitmap(700 + 100 * id.toInt(), 600, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.rgb(20, (90 * id.toInt()) % 256, 200)) }
        // Compressed at JPEG quality 90. photo() has already created the DCIM folder before the
        // stream opens.
        Gallery.photo(id).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Opening a photo reads its file.
        shadowOf(app.contentResolver).registerInputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)) { Gallery.photo(id).inputStream() }
    }
    // Registered after every file exists, so a query never lists an id whose file is missing.
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
        Robolectric.buildContentProvider(Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY }).get())
}

/** MediaStore listing the photos [seedGallery] wrote. */
class Gallery : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores uri, selection, arguments and sort order: every query returns all count photos in id
     * order. A null projection fails at projection!!.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(projection)
        for (id in 1L..count) {
            cursor.addRow(projection!!.map { col ->
                when (col) {
                    MediaStore.MediaColumns._ID -> id
                    MediaStore.MediaColumns.DATA -> photo(id).path
                    MediaStore.MediaColumns.SIZE -> photo(id).length()
                    // Every photo is in the same bucket, id 1.
                    MediaStore.MediaColumns.BUCKET_ID -> 1
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME -> "Camera"
                    else -> "image/jpeg"
                }
            })
        }
        return cursor
    }
    override fun getType(uri: Uri): String = "image/jpeg"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Shared by seedGallery and query. While it is 0 the range 1..0 is empty, so queries
         * return an empty cursor.
         */
        var count = 0
        /**
         * The path depends only on id, so writer and reader agree. mkdirs runs on every lookup and
         * does nothing once the folder exists.
         */
        fun photo(id: Long) = File(RuntimeEnvironment.getApplication().cacheDir, "DCIM/$id.jpg").also { it.parentFile!!.mkdirs() }
    }
}
