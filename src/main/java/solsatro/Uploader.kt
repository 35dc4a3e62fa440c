package solsatro

import java.io.File

/**
 * The AWS implementations return an empty string for a null file.
 */
interface Uploader {
    /**
     * 执行上传
     *
     * @param file 文件
     * @return 返回文件路径或key等具体字符串
     */
    fun upload(file: File?): String?
}
