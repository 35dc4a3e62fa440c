/*
 * Declares a read-only string id for types that expose one.
 */
package mediaui

interface Identifiable {
    val id: String
}
