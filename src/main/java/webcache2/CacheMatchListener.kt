package webcache2

/**
 * 缓存匹配事件监听器
 */
interface CacheMatchListener {
    /**
     * 当缓存匹配结果产生时触发
     * @param url 匹配的URL
     * @param success 是否匹配成功
     */
    fun onMatchResult(url: String, success: Boolean)
}
