package app.download.pipeline

import com.netease.cloudmusic.live.download.factory.StorageType
import java.io.File
import java.util.Locale

/** Appends a lowercase [StorageType]-derived folder onto a base [File]. */
fun File.subDirectory(type: StorageType): File {
    // CACHE maps to "cache"; lowercasing uses the device default locale.
    return File(absolutePath, type.name.lowercase(Locale.getDefault()))
}
