/*
 * Converts between file Uris, their string forms and plain paths, catching every Throwable so that
 * callers get an empty string instead of an exception.
 */
package image

import android.net.Uri
import androidx.core.net.toFile
import java.io.File

/**
 * 文件 Uri 和 Path 转换工具
 */
class PathUtils {

    companion object {
        /**
         * Uri 转为文件 path
         */
        @JvmStatic
        fun getPathStringForUri(uri: Uri?): String? {
            // A null uri gives null, while a uri without the file scheme makes toFile throw, so an
            // empty path is returned.
            var path = ""
            if (uri != null) {
                try {
                    val file = uri.toFile()
                    if (file != null) {
                        path = file.path
                    } else {
                        return null
                    }
                } catch (e: Throwable) {
                }
                return path
            }
            return null
        }

        @JvmStatic
        fun getUriStringForPath(path: String?): String {
            var uriString = ""
            try {
                val fromFile = Uri.fromFile(File(path ?: ""))
                uriString = fromFile.toString()
            } catch (e: Throwable) {
            }
            return uriString
        }

        /**
         * Uri 转为文件 path
         */
        @JvmStatic
        fun getPathStringForUri(uri: String?): String {
            var path = ""
            try {
                // Unlike the Uri overload, both null and non-file input yield an empty path, never
                // null.
                path = Uri.parse(uri ?: "").toFile().path
            } catch (e: Throwable) {
            }
            return path
        }
    }
}
