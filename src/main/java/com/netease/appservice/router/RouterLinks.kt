package com.netease.appservice.router

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.sankuai.waimai.router.core.UriRequest

/**
 * Description: 路由链接
 *
 */
interface RouterLinks {

    companion object RouterUris {

        /**
         * INTENT_EXTRA_NAME 保存在此处，防止其他地方混乱！
         */
        private const val ROUTER_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra"

        /**
         * INTENT_EXTRA_NAME 保存在此处，防止其他地方混乱！
         */
        private const val ROUTER_INTENT_FROM = "com.sankuai.waimai.router.from"

        /**
         * 协议scheme 标识
         */
        const val MINE_SCHEME = "laike"

        /**
         * fragment 路径标识
         */
        const val FRAGMENT_PATH = "fragment_path"

        /**
         * host 标识
         */
        const val HOST = "nlk"

        /**
         * 框架拦截规则跳转地址
         */
        const val EXTERNAL_URI_REQUEST = "EXTERNAL_URI_REQUEST"

        /**
         * 普通弹窗页面地址
         */
        private const val DIALOG_PAGE_URL = "${MINE_SCHEME}://${HOST}/rnpage/alert"

        /**
         * 普通页面地址
         */
        private const val NORMAL_PAGE_URL = "${MINE_SCHEME}://${HOST}/rnpage/main"

        /**
         * 根据path构建uri
         */
        fun getUri(path: String): Uri = Uri.Builder().run {
            scheme(MINE_SCHEME)
            authority(HOST)
            appendEncodedPath(path)
            build()
        }

        /**
         * 根据path列表构建uri
         */
        fun getUri(pathes: List<String>): Uri = Uri.Builder().run {
            scheme(MINE_SCHEME)
            authority(HOST)
            for (path in pathes) {
                appendEncodedPath(path)
            }
            build()
        }

        /**
         * 归一化RN路由链接
         */
        fun normalizeUrl(
            isDialog: Boolean = false,
            moduleName: String?,
            intent: Intent?
        ): String {
            val builder = Uri.parse(if (isDialog) DIALOG_PAGE_URL else NORMAL_PAGE_URL).buildUpon()
            if (moduleName != null) {
                // The split uses the last '@'. "Foo@bar" gives component "Foo" and subComponent
                // "@bar", keeping the '@'. "Foo@" gives only component "Foo", and "Foo" is used
                // whole. "@bar" gives an empty component.
                val atIndex = moduleName.lastIndexOf('@')
                if (atIndex in 0..<moduleName.length - 1) {
                    val component = moduleName.substring(0, atIndex)
                    val subComponent = moduleName.substring(atIndex)
                    builder.appendQueryParameter("component", component)
                    builder.appendQueryParameter("subComponent", subComponent)
                } else if (atIndex >= 0 && atIndex == moduleName.length - 1) {
                    val component = moduleName.substring(0, atIndex)
                    builder.appendQueryParameter("component", component)
                } else {
                    builder.appendQueryParameter("component", moduleName)
                }
            }
            val params = getParams(intent)
            if (params != null) {
                // Dropping "component" stops an intent value from adding a second component beside
                // the one set above. Values are written with toString, and the query order follows
                // HashMap iteration, so it is not fixed.
                params
                    .filter { (k, _) ->
                        //过滤掉无用的
                        k != ROUTER_INTENT_FROM && k != "auto_refer_dirty" && k != "component"
                    }.forEach { (k, v) ->
                        builder.appendQueryParameter(k, v.toString())
                    }
            }
            return builder.toString()
        }

        /**
         * 获取来自uri字段的参数
         */
        fun getParams(uriRequest: UriRequest?): Map<String, Any>? {
            if (uriRequest == null) {
                return null
            }
            val params = HashMap<String, Any>()
            // URI query values go in first, so a bundle value under the same key overwrites them.
            extraUriParams(uriRequest.uri, params)
            extraBundleParams(getIntentExtra(uriRequest), params)
            return if (params.isNotEmpty()) params else null
        }

        /**
         * 获取来自intent字段的参数
         */
        fun getParams(intent: Intent?): Map<String, Any>? {
            if (intent == null) {
                return null
            }
            val params = HashMap<String, Any>()
            // Merges intent data and extras in the same order as the UriRequest overload.
            extraUriParams(intent.data, params)
            extraBundleParams(intent.extras, params)
            return if (params.isNotEmpty()) params else null
        }

        /**
         * 获取来自intent extra 字段的参数
         */
        fun getIntentExtra(uriRequest: UriRequest): Bundle? {
            var bundle: Bundle? = null
            try {
                // Any Throwable from getField is logged and treated as having no extras.
                bundle = uriRequest.getField(Bundle::class.java, ROUTER_INTENT_EXTRA)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return bundle
        }

        /**
         * 从{@link Uri} 中抽取请求参数
         */
        private fun extraUriParams(uri: Uri?, params: MutableMap<String, Any>?) {
            if (uri == null || params == null) {
                return
            }
            val keys = uri.queryParameterNames
            if (!keys.isNullOrEmpty()) {
                for (key in keys) {
                    // For a repeated key, only the first decoded value is kept.
                    val value = uri.getQueryParameter(key)
                    if (value != null) {
                        params[key] = value
                    }
                }
            }
        }

        /**
         * 从{@link Bundle} 中抽取请求参数
         */
        private fun extraBundleParams(bundle: Bundle?, params: MutableMap<String, Any>?) {
            // Null keys and null values are skipped, so they never replace a value already taken
            // from the URI.
            if (bundle == null || bundle.isEmpty || params == null) {
                return
            }
            for (key in bundle.keySet()) {
                val value = bundle[key]
                if (key != null && value != null) {
                    params[key] = value
                }
            }
        }
    }
}
