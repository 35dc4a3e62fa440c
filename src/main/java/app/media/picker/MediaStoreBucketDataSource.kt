/*
 * Loads the device's image albums from MediaStore on Android Q and later and publishes them as a
 * list of Bucket objects. The query keeps only images with a size above zero, newest by date taken
 * first. The cursor is read in two passes: one counts rows per bucket id, the next builds one
 * Bucket per id from its first, and so newest, row. An all-images bucket is then put at index 0,
 * with the summed count and the newest image overall as its cover. Any exception becomes an
 * exception result wrapping CMNetworkIOException, and the cursor is closed in every case.
 */
package app.media.picker

import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.collection.ArrayMap
import app.AppContext
import app.listing.liveResource
import app.log2.DebugLog
import app.media.MediaStoreUtils
import com.netease.appcommon.picker.meta.Bucket
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

class MediaStoreBucketDataSource(scope: CoroutineScope) : BucketLoader(scope) {

    private val tag = "BucketQDataSource"

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun loadBuckets(request: String) {
        switchSource {
            liveResource(request) {
                execute(request) {
                    // Declared outside the try so that the finally block can close the cursor even
                    // when the query or a read throws.
                    var cursor: Cursor? = null;
                    try {
                        // The DATE_TAKEN DESC order matters: readBuckets takes each bucket's cover
                        // from the first row it meets for that bucket, which is then the newest
                        // image.
                        cursor = AppContext.getInstance().contentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(
                                MediaStore.MediaColumns._ID,
                                MediaStore.MediaColumns.BUCKET_ID,
                                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                                MediaStore.MediaColumns.DISPLAY_NAME,
                                MediaStore.MediaColumns.DATA,
                                MediaStore.MediaColumns.SIZE,
                                MediaStore.MediaColumns.DATE_TAKEN,
                                MediaStore.MediaColumns.MIME_TYPE,
                            ), MediaStore.MediaColumns.SIZE + " > 0", null,
                            MediaStore.MediaColumns.DATE_TAKEN + " DESC"
                        )
                        val buckets = readBuckets(cursor)
                        // Must run after readBuckets, because the all-images count is summed from
                        // the finished buckets; index 0 is where PickerViewModel expects this
                        // bucket.
                        buckets.add(0, readAllBucket(buckets, cursor))
                        ApiResult.success(buckets)
                    } catch (e: Exception) {
                        ApiResult.exception(CMNetworkIOException(e))
                    } finally {
                        cursor?.close()
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun readBuckets(cursor: Cursor?): ArrayList<Bucket> {
        // map counts rows per bucket id, and bucketsMap keeps the single Bucket built for each id.
        val map = ArrayMap<Int, Int>()
        val bucketsMap = mutableMapOf<Int, Bucket>()
        if (cursor == null) {
            return ArrayList()
        }

        // A fresh cursor sits before the first row, so this pass sees every row. For example,
        // bucket ids 5, 7, 5 give {5: 2, 7: 1}.
        while (cursor.moveToNext()) {
            val bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
            val count = map[bucketId]
            map[bucketId] = if (count == null) 1 else count + 1
        }

        if (cursor.moveToFirst()) {
            do {
                val id = runCatching {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
                }.getOrNull()
                // In a Kotlin do-while, continue jumps to the while condition, so moveToNext still
                // runs and the loop cannot get stuck on one row.
                if (id == null || bucketsMap.containsKey(id)) {
                    continue
                }
                val fileId = runCatching {
                    cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                }.getOrNull()
                val name = runCatching {
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                }.getOrNull()
                // A row with no bucket name is skipped, but a later named row of the same bucket
                // can still create it, because the id was never stored. Its count still includes
                // the skipped rows.
                if (name.isNullOrEmpty()) {
                    continue
                }
                val uri = uriOf(cursor)
                val count = map[id] ?: 0
                val bucket = Bucket(id.toString())
                bucket.name = name
                bucket.count = count
                bucket.uri = uri.toString()

                bucketsMap[id] = bucket
                DebugLog.logDebug(tag, "id $fileId bucket $bucket")
            } while (cursor.moveToNext())
        }

        // mutableMapOf keeps insertion order, so the list follows the first appearance of each
        // bucket, with the bucket holding the newest image first.
        return ArrayList(bucketsMap.values)
    }


    /**
     * For buckets with counts 2 and 1, count becomes 3. If the cursor is null or empty, uri is
     * left as Bucket set it.
     */
    private fun readAllBucket(buckets: MutableList<Bucket>, cursor: Cursor?): Bucket =
        Bucket("").apply {
            count = 0
            buckets.forEach { bucket -> count += bucket.count }
            if (cursor?.moveToFirst() == true) {
                uri = uriOf(cursor).toString()
            }
        }

    private fun uriOf(cursor: Cursor) =
        if (MediaStoreUtils.isScopedStorageEnabled()) contentUri(cursor) else fileUri(cursor)

    private fun fileUri(cursor: Cursor): Uri {
        return Uri.parse(
            "file://" + cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
        )
    }

    private fun contentUri(cursor: Cursor): Uri {
        // The _ID and MIME_TYPE values go to MediaStoreUtils.getMediaUri to pick the matching
        // media URI.
        val fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
        val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE))
        return MediaStoreUtils.getMediaUri(fileId, mimeType)
    }

    companion object {
        @RequiresApi(Build.VERSION_CODES.Q)
        private val PROJECTION = arrayOf<String>(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
        )
    }

}
