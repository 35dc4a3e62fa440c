package range

/**
 * Range 请求信息
 *
 * 用于存储 HTTP 请求的 Range 请求信息，分为三种情况
 *
 * 1. startByte 和 endByte 都存在 - 请求范围
 * 2. 只有 startByte - 请求从 startByte 到文件末尾
 * 3. 只有 endByte - 请求文件末尾 endByte 字节的内容
 *
 * @property startByte 开始字节位置
 * @property endByte 结束字节位置
 */
data class ByteRange(
    val startByte: Long?,
    val endByte: Long?
) {
    /**
     * This label also appears in the error message from resolveRange.
     */
    override fun toString(): String = "RequestRangeInfo(startByte=$startByte, endByte=$endByte)"
}
