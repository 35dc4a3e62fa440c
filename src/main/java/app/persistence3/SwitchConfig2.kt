/*
 * Adds file checks to FileCleaner; getFileVersion must be implemented, and shouldPersist defaults
 * to false.
 */
package app.persistence3

interface SwitchConfig2: FileCleaner {
    fun shouldPersist(fileName: String): Boolean = false

    fun getFileVersion(fileName: String): Int

}
