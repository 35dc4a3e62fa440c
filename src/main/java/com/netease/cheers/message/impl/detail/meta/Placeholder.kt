/*
 * A serializable template placeholder whose linkUrl turns url into the link to open, but only when
 * type is URL. The click listener and the extra query parameters are transient, so serialization
 * drops them.
 */
package com.netease.cheers.message.impl.detail.meta

import android.net.Uri
import android.text.TextUtils
import com.netease.cheers.message.TemplateCard.LinkClickListener
import com.netease.cloudmusic.INoProguard
import java.io.Serializable
import webshare.UrlResolver
import web.router.UrlRouteHandler

class Placeholder : INoProguard, Serializable {

    var url: String? = null
    var params: String? = null
    var text: String? = null
    var type: String? = null
    var value: String? = null
    var isUnderLine: Boolean = false

    @Transient
    var linkClick: LinkClickListener? = null

    /**
     * 拼接到解析后链接上的查询参数
     */
    @Transient
    var parameters: Map<String, Any>? = null

    val linkUrl: String?
        get() {
            // Any other type, or a null or empty url, yields null.
            if (type == TYPE_URL) {
                var url: String? = this.url
                if (!TextUtils.isEmpty(url) && url != null) {
                    // A url with no scheme that UrlResolver can resolve is replaced by its
                    // resolved form. Parameters are appended only in this branch.
                    if (TextUtils.isEmpty(Uri.parse(url).scheme) && !TextUtils.isEmpty(
                            UrlResolver.resolveUrl(url)
                        )
                    ) {
                        url = UrlResolver.resolveUrl(url)
                        parameters?.let { params ->
                            if (params.isNotEmpty()) {
                                val builder = Uri.parse(url).buildUpon()
                                for ((key, value) in params) {
                                    // Each value is added through toString(). A null or empty map
                                    // leaves the resolved url unchanged.
                                    builder.appendQueryParameter(key, value.toString())
                                }
                                url = builder.build().toString()
                            }
                        }
                    } else {
                        // A url starting with "laike" is returned as is. Any other url passes
                        // through UrlRouteHandler.parseUrl.
                        if (url!!.startsWith("laike")) {
                            return url
                        }
                        url = UrlRouteHandler.parseUrl(url!!)
                    }
                    return url
                }
            }
            return null
        }

    companion object {
        const val TYPE_COLOR = "COLOR"
        const val TYPE_URL = "URL"
    }
}
