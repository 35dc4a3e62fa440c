package mediapicker

import android.database.Cursor
import android.provider.MediaStore
import app.AppContext
import app.listing.LimitOffsetFactory
import app.media.MediaStoreUtils
import app.media.picker.MediaPickerConfig
import app.paging.PageResult
import base.scope.ListingLoader
import com.netease.appcommon.picker.meta.MediaInfo
import com.netease.appcommon.picker.meta.syncSelectionState
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the picker grid from MediaStore in one page, newest first: images of the config's bucket
 * (all buckets when its id is empty) on page 1, videos on any other page. In image mode the
 * camera entry (type 1000) comes first when the config asks for it.
 */
class MediaStorePickerDataSource(scope: CoroutineScope) :
    ListingLoader<MediaPickerConfig, MediaInfo>(scope) {

    override fun buildListingMeta(param: MediaPickerConfig): ListingMeta<MediaInfo> {
        return createListingMeta(object : LimitOffsetFactory<MediaPickerConfig, MediaInfo>(param, scope) {
            override suspend fun loadPage(param: MediaPickerConfig, pageData: PageData): PageResult<MediaInfo> {
                return try {
                    MediaPage(withContext(Dispatchers.IO) { query(param) }, null)
                } catch (e: Exception) {
                    MediaPage(emptyList(), e)
                }
            }
        })
    }

    private fun query(config: MediaPickerConfig): List<MediaInfo> {
        val video = config.pageIndex != 1
        val result = ArrayList<MediaInfo>()
        if (!video && config.needShowCamera) {
            result.add(MediaInfo("").apply { type = 1000 })
        }
        val uri = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = mutableListOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE
        )
        if (video) projection.add(MediaStore.Video.VideoColumns.DURATION)
        var selection = MediaStore.MediaColumns.SIZE + " > 0"
        var args: Array<String>? = null
        if (config.bucketId.isNotEmpty()) {
            selection += " AND " + MediaStore.Images.ImageColumns.BUCKET_ID + " = ?"
            args = arrayOf(config.bucketId)
        }
        // With the selection full, every unselected item is disabled.
        val full = config.selectedImage.size >= config.max
        val cursor: Cursor? = AppContext.getInstance().contentResolver.query(
            uri, projection.toTypedArray(), selection, args,
            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
        )
        cursor?.use {
            val idCol = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val dataCol = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val sizeCol = it.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            val mimeCol = it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
            val durationCol = if (video) it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION) else -1
            while (it.moveToNext()) {
                // Under scoped storage items are addressed by content Uri, otherwise by file url.
                val path = if (MediaStoreUtils.isScopedStorageEnabled()) {
                    MediaStoreUtils.getMediaUri(it.getLong(idCol), it.getString(mimeCol)).toString()
                } else {
                    MediaStoreUtils.toFileUrl(it.getString(dataCol) ?: continue)
                }
                val info = MediaInfo(path)
                if (video) {
                    info.videoSize = it.getLong(sizeCol)
                    info.videoDuration = it.getLong(durationCol)
                }
                info.syncSelectionState(config.selectedImage, full)
                result.add(info)
            }
        }
        return result
    }

    /**
     * The whole grid as one page; a failed query is a page with its error.
     */
    private class MediaPage(private val items: List<MediaInfo>, private val error: Throwable?) :
        PageResult<MediaInfo> {
        // BasePageDataSource hands a page to Paging only when this is false (true keeps it in the
        // cached list alone, as PagedResponse's avoidPaging); errors are reported through getError.
        override fun isSuccess(): Boolean = false
        override fun getNextKey(): String? = null
        override fun hasMore(): Boolean = false
        override fun getData(): List<MediaInfo> = items
        override fun getError(): Throwable? = error
        override fun getCode(): Int = if (error == null) 200 else -1
        override fun getMessage(): String = error?.message ?: ""
        override fun isLoading(): Boolean = false
    }
}
