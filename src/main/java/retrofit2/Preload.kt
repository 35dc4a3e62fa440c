package retrofit2

/**
 * 提前请求数据的标记
 */
class Preload(
    id: String = "",
    timeout: Long = 10000L
) : LoadInfo(id, timeout)
