/*
 * Turns a local file path or "file" URI into the file's name, throwing unless it names an existing
 * regular file.
 */
package app.upload2

import android.net.Uri
import java.io.File

fun String.belongFilePaths() = isFilePath() || isStoragePath()

/**
 * 保险起见，本地文件的前面要么带有 file:// 这样的 URI，或者从相册选的 / 开头的
 */
fun getWrapperFile(path: String): String {
    when {
        path.isFilePath() -> {
            val file = File(Uri.parse(path).path ?: "")
            if (file.exists() && file.isFile) {
                return file.name
            }
        }
        path.isStoragePath() -> {
            val file = File(path)
            if (file.exists() && file.isFile) {
                return file.name
            }
        }
    }
    // Also reached for other prefixes, such as "/sdcard/a.jpg".
    throw IllegalArgumentException("getWrapperFile path must be a file or file uri and can't be empty")
}

fun String.isFilePath() = startsWith("file")

fun String.isStoragePath() = startsWith("/storage") || startsWith("/data")
