/*
 * A single delete operation whose defaults clear local history but leave server data untouched.
 */
package im.session2

interface SessionDeleter {

    fun delete(history: Boolean = true, needDeleteRemote: Boolean = false)

}
