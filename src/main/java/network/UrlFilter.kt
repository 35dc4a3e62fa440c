package network

import okhttp3.HttpUrl

/**
 * 过滤请求及响应日志时的url链接
 */
interface UrlFilter {
    /**
     * url在排除列表范围内时，为true，不打印该请求及响应相关日志
     */
    fun isExcluded(url: HttpUrl): Boolean
}
