/*
 * A Serializable holder, passed as an Intent extra, that pairs video metadata with a selection
 * flag.
 */
package app.video2

import com.netease.appcommon.browser.FeedVideoMeta
import java.io.Serializable

class VideoPickerState : Serializable {
    var videoMeta: FeedVideoMeta? = null
    var selected: Boolean = false
}
