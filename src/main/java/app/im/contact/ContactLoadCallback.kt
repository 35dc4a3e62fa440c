/*
 * Contract the contact loaders call to stop, mark login state, prepare and load contacts.
 */
package app.im.contact

interface ContactLoadCallback {
    fun stop()

    fun setLoginState(start: Boolean)

    fun loadContacts(force: Boolean, sync: Boolean)

    fun prepareContacts()
}
