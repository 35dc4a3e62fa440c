/*
 * Holds the state of the media picker as LiveData: the album list, the current album, the album
 * name, and the selected and preview media lists. On Q and later the album data source is
 * MediaStoreBucketDataSource, otherwise MediaStoreBucketLoader. The init block observes that
 * source and renames the first album to the localized all-pictures string. Each list mutator
 * copies the current list, edits the copy and assigns it, so observers always get a new list
 * instance. ensurePreviewThen makes sure the first preview item has a saved thumbnail frame before
 * it runs a callback.
 */
package app.media.picker

import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.getLifecycleOwner
import androidx.lifecycle.viewModelScope
import app.AppContext
import app.viewmodel4.AppViewModel
import app.storage.CacheManager
import app.media.BitmapDecoder
import app.util4.FileUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.netease.appcommon.picker.meta.Bucket
import com.netease.appcommon.picker.meta.MediaInfo
import app.livedata.ResultObserver
import app.media.MediaStoreUtils
import java.io.File
import com.netease.laike.R

class PickerViewModel : AppViewModel() {

    /**
     * Lazy, so the source is first built when init reads it; both choices share viewModelScope.
     */
    val dataSource by lazy {
        if (MediaStoreUtils.isQOrLater()) {
            MediaStoreBucketDataSource(viewModelScope)
        } else {
            MediaStoreBucketLoader(viewModelScope)
        }
    }
    val buckets = MutableLiveData<ArrayList<Bucket>>()
    val currentBucket = MutableLiveData<Bucket>()
    val albumName =
        MutableLiveData<String>(AppContext.getInstance().getString(R.string.image_allPictures))

    /**
     * 选中的媒体
     */
    val selectedMedia = MutableLiveData<ArrayList<MediaInfo>>(arrayListOf())


    /**
     * 预览的媒体
     */
    val previewMedia = MutableLiveData<ArrayList<MediaInfo>>(arrayListOf())

    var selectedIndex: Int = 0

    init {
        dataSource.mediator.observe(getLifecycleOwner(this),
            object : ResultObserver<String, ArrayList<Bucket>>(false) {
                override fun onData(param: String, data: ArrayList<Bucket>) {
                    // Index 0 holds the aggregate bucket that MediaStoreBucketDataSource builds
                    // without a name, so it gets its label here. An empty list is published
                    // unchanged.
                    if (data.isNotEmpty()) {
                        data[0].apply {
                            name = AppContext.getInstance().getString(R.string.image_allPictures)
                        }
                    }
                    buckets.value = data
                }
            })
    }

    fun addSelected(media: MediaInfo) {
        // setValue must be called on the main thread. The same MediaInfo can be added twice.
        selectedMedia.value = ArrayList(selectedMedia.value.orEmpty()).apply {
            add(media)
        }
    }

    fun addPreview(media: MediaInfo) {
        previewMedia.value = ArrayList(previewMedia.value.orEmpty()).apply {
            add(media)
        }
    }

    fun clearSelected() {
        selectedMedia.value = ArrayList(selectedMedia.value.orEmpty()).apply {
            clear()
        }
    }

    fun clearPreview() {
        previewMedia.value = ArrayList(previewMedia.value.orEmpty()).apply {
            clear()
        }
    }

    fun setAlbumName(name: String) {
        albumName.value = name
    }

    fun removeSelected(media: MediaInfo) {
        // remove drops only the first element equal to media, as decided by MediaInfo's equals.
        selectedMedia.value = ArrayList(selectedMedia.value.orEmpty()).apply {
            remove(media)
        }
    }

    fun removePreview(media: MediaInfo) {
        previewMedia.value = ArrayList(previewMedia.value.orEmpty()).apply {
            remove(media)
        }
    }

    fun ensurePreviewThen(next: () -> Unit) {
        // Fast path: next runs at once, on the calling thread, when the first preview item already
        // has a thumbnail.
        if (previewMedia.value?.isNotEmpty() == true
            && previewMedia.value?.get(0)?.videoThumbnail?.isNotEmpty() == true
        ) {
            next()
            return
        }

        val previewMediaList = ArrayList(previewMedia.value.orEmpty())
        // When there is no preview item, nothing is launched and next is never called.
        if (previewMediaList.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                // Works on a snapshot of the list, so later changes to previewMedia do not affect
                // this job.
                val media = previewMediaList[0]
                val mediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    val parcelFileDescriptor = AppContext.getInstance().contentResolver.openFileDescriptor(
                        Uri.parse(media.path), "r"
                    )
                    try {
                        mediaMetadataRetriever.setDataSource(parcelFileDescriptor?.fileDescriptor)
                        // With no frame at time 0 the job ends here; the finally blocks still
                        // release the resources, but next is not called.
                        val frameAtTime = mediaMetadataRetriever.getFrameAtTime(0) ?: return@launch
                        val previewFile =
                            File(CacheManager.getDirPath("Image"))
                        val fileName = BitmapDecoder.getFileName(media.path)
                        val file = FileUtils2.saveBitmap(
                            frameAtTime,
                            "${previewFile.absolutePath}${File.separator}${fileName}.preview.jpg"
                        )
                        // The ArrayList copy is shallow, so this also changes the MediaInfo held
                        // by the old list. postValue is used because this runs on an IO thread.
                        previewMediaList[0].videoThumbnail = file.absolutePath
                        previewMedia.postValue(previewMediaList)
                    } finally {
                        parcelFileDescriptor?.close()
                    }
                } finally {
                    mediaMetadataRetriever.release()
                }
                // next runs on the main thread, and only after the thumbnail was saved and the
                // retriever released.
                withContext(Dispatchers.Main) {
                    next()
                }
            }
        }
    }
}
