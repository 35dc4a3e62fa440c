/*
 * Declares a contract for objects that supply a string identifier.
 */
package app.bi

interface BiActionSource {
    fun getBiId(): String
}
