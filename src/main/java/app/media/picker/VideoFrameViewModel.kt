package app.media.picker

import androidx.lifecycle.viewModelScope
import base.scope.ListingLoader
import app.viewmodel3.ListingViewModel
import com.netease.appcommon.picker.meta.MediaInfo

/**
 * Plugs VideoFrameDataSource into the generic listing ViewModel and gives that loader this
 * ViewModel's viewModelScope.
 */
class VideoFrameViewModel : ListingViewModel<MediaPickerConfig, MediaInfo>() {

    override fun createDataSource(): ListingLoader<MediaPickerConfig, MediaInfo> {
        return VideoFrameDataSource(viewModelScope)
    }
}
