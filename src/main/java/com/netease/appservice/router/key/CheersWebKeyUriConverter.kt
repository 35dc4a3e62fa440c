/*
 * Decides whether a web key must be resolved and resolves it: a value starting with http or laike
 * is kept as is, and anything else goes through UrlResolver.
 */
package com.netease.appservice.router.key

import webshare.UrlResolver

class CheersWebKeyUriConverter : IWebKeyUriConverter {

    override fun needConvert(url: String): Boolean {
        // The http prefix also matches every https value.
        return !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("laike")
    }

    override fun convert(key: String): String {
        return UrlResolver.resolveUrl(key)
    }
}
