package mediapicker

import androidx.lifecycle.viewModelScope
import app.media.picker.MediaPickerConfig
import app.viewmodel3.ListingViewModel
import base.scope.ListingLoader
import com.netease.appcommon.picker.meta.MediaInfo

/**
 * The media grid of one picker page: each config (bucket, selection, page) builds a new listing
 * read from MediaStore.
 */
class MainPickerViewModel : ListingViewModel<MediaPickerConfig, MediaInfo>() {

    override fun createDataSource(): ListingLoader<MediaPickerConfig, MediaInfo> {
        return MediaStorePickerDataSource(viewModelScope)
    }

    fun setConfig(config: MediaPickerConfig) {
        load(config)
    }
}
