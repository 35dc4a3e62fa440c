/*
 * Loads image albums from MediaStore for the picker. loadBuckets groups external images by bucket
 * id and uses each bucket's newest image as its cover. It then puts a synthetic all-images bucket
 * from getAllBuckets first. The work runs inside switchSource, liveResource and execute, and any
 * exception is returned as an ApiResult exception.
 */
package app.media.picker

import android.provider.MediaStore
import app.AppContext
import app.listing.liveResource
import com.netease.appcommon.picker.meta.Bucket
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

class MediaStoreBucketLoader(scope: CoroutineScope) : BucketLoader(scope) {

    /**
     * Builds the all-images bucket with an empty id, the total image count and the newest image's
     * path.
     */
    private fun getAllBuckets(): Bucket {
        val resolver = AppContext.getContext().contentResolver

        // count(*) returns a single row; a null cursor or empty result gives a count of 0.
        val count = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf("count(*) AS count"),
                null, null, null)?.use { cursor ->
            if (cursor.moveToNext()) {
                cursor.getInt(0)
            } else {
                0
            }
        }

        // 最近图片
        val latestUri = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                .buildUpon()
                .appendQueryParameter("limit", "0,20")
                .build(),
                arrayOf(MediaStore.Images.Media.DATA),
                null,
                null,
                "datetaken desc")?.use { cursor ->
            if (cursor.moveToNext()) {
                cursor.getString(0)
            } else {
                ""
            }
        }

        return Bucket("").apply {
            this.uri = latestUri ?: ""
            this.count = count ?: 0
        }
    }

    override fun loadBuckets(request: String) {
        switchSource {
            liveResource(request) {
                execute(request) {
                    try {
                        val list = ArrayList<Bucket>()
                        val resolver = AppContext.getContext().contentResolver

                        resolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                arrayOf(MediaStore.Images.Media.BUCKET_ID,
                                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                        "count(*) as count"),
                                "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID,
                                null, null)?.use { cursor ->
                            while (cursor.moveToNext()) {
                                // Rows with a null bucket id are skipped rather than turned into a
                                // bucket.
                                val bucketId = cursor.getString(0) ?: continue
                                val bucket = Bucket(bucketId)
                                bucket.name = cursor.getString(1) ?: ""
                                bucket.count = cursor.getInt(2)

                                // 最近图片
                                resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                        .buildUpon()
                                        .appendQueryParameter("limit", "1")
                                        .build(),
                                        arrayOf(MediaStore.Images.Media.DATA),
                                        "${MediaStore.Images.Media.BUCKET_ID}=?",
                                        arrayOf(bucket.id),
                                        "datetaken desc")?.use {
                                    if (it.moveToNext()) {
                                        bucket.uri = "file://${it.getString(0)}"
                                    }
                                }
                                list.add(bucket)
                            }
                        }

                        // 第一个为默认全部相册
                        list.add(0, getAllBuckets())
                        ApiResult.success(list)
                    } catch (e: Exception) {
                        // Any failure, including a query error, is wrapped so callers receive an
                        // exception result instead of a throw.
                        ApiResult.exception(CMNetworkIOException(e))
                    }
                }
            }
        }
    }
}
