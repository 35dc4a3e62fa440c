/*
 * validate always returns true but rewrites type: type 2 without image path or url, type 7 without
 * video url, and every type 1 become type 3; type 1 also moves desc into webpageUrl.
 */
package share.content

import com.netease.cloudmusic.share.framework.ShareContent2

class FallbackContent(content: ShareContent2?) : ShareContent2(content) {
    private fun isTextEmpty(): Boolean {
        if (type == 2 && (imagePath.isNullOrEmpty() && imageUrl.isNullOrEmpty())) return true
        if (type == 7 && videoUrl.isNullOrEmpty()) return true
        return false
    }

    override fun validate(): Boolean {
        if (isTextEmpty()) type = 3
        if (type == 1) {
            type = 3
            webpageUrl = desc.orEmpty()
        }
        return true
    }
}
