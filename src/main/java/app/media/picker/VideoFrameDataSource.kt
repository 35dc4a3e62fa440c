/*
 * A listing loader of MediaInfo keyed by MediaPickerConfig; for each request it builds listing
 * metadata around a VideoFrameListing given the request, this loader and its scope.
 */
package app.media.picker

import android.media.MediaMetadataRetriever
import com.netease.appcommon.picker.meta.MediaInfo
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import base.scope.ListingLoader
import kotlinx.coroutines.CoroutineScope

class VideoFrameDataSource(scope: CoroutineScope) :
    ListingLoader<MediaPickerConfig, MediaInfo>(scope) {

    /**
     * Created only on first access; the same instance then serves this loader for its lifetime.
     */
    private val retriever by lazy { MediaMetadataRetriever() }

    override fun buildListingMeta(request: MediaPickerConfig): ListingMeta<MediaInfo> {
        return createListingMeta(VideoFrameListing(request, this, scope))
    }
}
