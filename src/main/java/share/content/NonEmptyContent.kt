/*
 * validate passes only type 2 content with an image path or url, or type 7 content with a video
 * url; every other case fails.
 */
package share.content

import com.netease.cloudmusic.share.framework.ShareContent2

class NonEmptyContent(content: ShareContent2?) : ShareContent2(content) {
    override fun validate(): Boolean {
        if (type == 2) {
            if (!imagePath.isNullOrEmpty() || !imageUrl.isNullOrEmpty()) return true
        }
        if (type == 7) {
            if (!videoUrl.isNullOrEmpty()) return true
        }
        return false
    }

}
