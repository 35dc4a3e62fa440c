package urlkey

import android.text.TextUtils

/**
 * Keys of image URLs, used as thumbnail ids: one picture gets one key whatever resize or format
 * parameters its URL carries.
 */
object UrlKeyUtils {

    /**
     * The URL without its query and fragment. An empty or null URL has no key (null).
     */
    @JvmStatic
    fun toKey(url: String?): String? {
        if (url == null || TextUtils.isEmpty(url)) {
            return null
        }
        return url.substringBefore('#').substringBefore('?')
    }
}
