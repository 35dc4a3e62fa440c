/*
 * Carries picker settings that are fixed at construction, plus a mutable selectedCount starting at
 * 0 and pageIndex starting at 1.
 */
package app.media.picker

import com.netease.appcommon.picker.meta.MediaInfo

class MediaPickerConfig(
    val bucketId: String,
    val selectedImage: List<MediaInfo>,
    val max: Int,
    val crop: Boolean,
    val needShowCamera: Boolean,
) {
    var selectedCount: Int = 0
    var pageIndex: Int = 1

    companion object
}
