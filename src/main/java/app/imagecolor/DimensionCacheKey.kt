/*
 * Cache key that keeps the full URI for equality and hashing but exposes a display string with the
 * width-by-height query parameter removed. The constructor parses that parameter for a network URI
 * and records the dimensions only when both are positive.
 */
package app.imagecolor

import android.net.Uri
import android.text.TextUtils
import com.facebook.cache.common.CacheKey
import com.facebook.common.util.UriUtil

/**
 * 带宽高属性的缓存key
 */
class DimensionCacheKey(
    uri: Uri?,
    dimensionParamKey: String,
    dimensionSeparator: String
) : CacheKey {
    private var uri: Uri?

    private var uriString: String

    private var width = 0
    private var height = 0

    override fun containsUri(uri: Uri): Boolean {
        return (this.uri?.let { it == uri } ?: false)
    }

    override fun getUriString(): String = uriString

    @Override
    override fun isResourceIdForDebugging(): Boolean {
        return false
    }

    @Override
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        // Equality and hashCode both use only the stored uri, so two keys whose dimension
        // parameters differ are unequal even when their uriString values match.
        return uri == (other as DimensionCacheKey).uri
    }

    override fun hashCode(): Int {
        return uri?.let { it.hashCode() } ?: 0
    }

    override fun toString(): String = uriString

    init {
        // A null uri gives the string "null" here through Kotlin's nullable toString.
        val uriString = uri.toString()
        this.uriString = uriString

        if (UriUtil.isNetworkUri(uri)) {
            val imgDimension = uri!!.getQueryParameter(dimensionParamKey)
            //获取dimesion字段
            //解析宽高
            if (!TextUtils.isEmpty(imgDimension) && imgDimension != null && imgDimension.contains(
                    dimensionSeparator
                )
            ) {

                // The separator is treated as a regular expression, and trailing empty pieces are
                // dropped. So "200x" yields one piece and is then skipped by the size check.
                val dimensionArray = imgDimension.split(dimensionSeparator.toRegex()).dropLastWhile {
                    it.isEmpty()
                }.toTypedArray()

                if (dimensionArray.size == 2) {
                    try {
                        // Example with key d and separator x: d=200.5x300 truncates to 200 and
                        // 300, and "d=200.5x300" is cut from uriString. A non-numeric piece throws
                        // and leaves uriString and the sizes as they were.
                        val imgWidth = dimensionArray[0].toFloat().toInt()
                        val imgHeight = dimensionArray[1].toFloat().toInt()

                        if (imgWidth > 0 && imgHeight > 0) {
                            this.uriString = uriString.replace(
                                "$dimensionParamKey=$imgDimension",
                                ""
                            )
                            //保存宽高
                            width = imgWidth
                            height = imgHeight
                        }

                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        this.uri = uri

    }

    companion object {}
}
