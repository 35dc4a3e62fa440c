/*
 * Chains UrlConverter instances in insertion order; convert returns the first non-null
 * JsBridgeRequest, or null if none matches or none were added. Adding an equal converter twice is
 * ignored.
 */
package app.webview

import com.netease.cloudmusic.core.jsbridge.JsBridgeRequest

class CompositeConverter : UrlConverter {
    private val converters: MutableList<UrlConverter> = mutableListOf()

    fun add(converter: UrlConverter) {
        if (converters.contains(converter)){
            return
        }
        converters.add(converter)
    }

    override fun convert(input: String): JsBridgeRequest? {
        converters.forEach { convert ->
            val jsbRequest = convert.convert(input)
            if (jsbRequest != null) {
                return jsbRequest
            }
        }
        return null
    }

}
