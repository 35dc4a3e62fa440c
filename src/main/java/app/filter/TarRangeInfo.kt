/*
 * Describes a file found directly, or as a size-byte slice at offset inside tar. hasTar needs both
 * a tar and a non-zero size.
 */
package app.filter

import java.io.File

data class TarRangeInfo(
    val original: File,
    val tar: File? = null,
    val size: Long = 0,
    val offset: Long = 0,
) {
    val hasTar: Boolean
        get() = tar != null && size != 0L
}
