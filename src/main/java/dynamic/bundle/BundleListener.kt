package dynamic.bundle

/**
 * 动态分包下载回调
 */
interface BundleListener {

    /**
     * 下载成功
     * @param path 动态分包下载文件所在路径
     * @param fileLength 动态文件包大小
     */
    fun onSuccess(path: String, fileLength: Long)

    /**
     * 下载失败
     * @param code 错误码
     * @param message 错误信息
     */
    fun onError(code: Int, message: String)
}
