package archive

import com.netease.cloudmusic.core.xz.XZUtils
import download.DownloadResult
import java.io.File

/**
 * Turns a downloaded .xz bundle into its tar. The tar is decoded next to the download under
 * tarName and then takes the download's place, so later steps find the tar where a complete
 * download would have left it. A failed decode marks the result as an error.
 */
object TarExtractor {

    @JvmStatic
    fun untar(result: DownloadResult, tarName: String) {
        if (!result.isSuccess) return
        val xzFile = result.file
        val tarFile = File(xzFile.parentFile, tarName)
        if (XZUtils.xzDecode(xzFile.absolutePath, tarFile.absolutePath) != 0) {
            result.markError()
            return
        }
        xzFile.delete()
        if (!tarFile.renameTo(xzFile)) {
            tarFile.delete()
            result.markError()
            return
        }
        result.fileLength = xzFile.length()
    }
}
