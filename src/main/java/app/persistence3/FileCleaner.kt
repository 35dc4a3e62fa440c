/*
 * Only clean is abstract; both enable checks default to false, and cleanFile does nothing by
 * default.
 */
package app.persistence3

interface FileCleaner {
    fun isEnabled(): Boolean = false

    fun isFileEnabled(fileName: String): Boolean = false

    fun clean(fileName: String)

    fun cleanFile(fileName: String) {

    }
}
