/*
 * Builds a VelvoRixInfo from an image extras map by matching known keys against the text of each
 * value; an empty map returns default info.
 */
package velvorix.extras

import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo

class ImageExtrasConverter {
    companion object {
        fun convertImageExtras(extras: Map<String, Any>): VelvoRixInfo {
            val velvoRixInfo = VelvoRixInfo()
            if (extras.isEmpty()) return velvoRixInfo
            for (next in extras.entries) {
                val valueText = next.value.toString()
                // Unknown keys are ignored; numeric fields fall back to 0 when text such as "12px"
                // won't parse as an Int.
                when (next.key) {
                    "uri_source" -> velvoRixInfo.url = valueText
                    "encoded_width" -> velvoRixInfo.width = valueText.toIntOrNull() ?: 0
                    "encoded_height" -> velvoRixInfo.height = valueText.toIntOrNull() ?: 0
                    "encoded_size" -> velvoRixInfo.fileSize = valueText.toIntOrNull() ?: 0
                    "bitmap_config" -> velvoRixInfo.bitmapConfig = valueText
                    "image_format" -> velvoRixInfo.format = valueText
                }
            }
            return velvoRixInfo
        }
    }
}
