/*
 * Marks a patch that carries a time as a Long.
 */
package contact.merge

interface TimedPatch {
    val time: Long
}
