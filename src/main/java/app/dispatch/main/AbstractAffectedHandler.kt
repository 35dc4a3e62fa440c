/*
 * Base for handlers that map an affected value through perform; toString prints the simple class
 * name and a hex address.
 */
package app.dispatch.main

import coroutines.DebugStrings

abstract class AbstractAffectedHandler {
    abstract fun perform(affected: Any?): Any?

    override fun toString(): String = "${DebugStrings.classSimpleName(this)}@${DebugStrings.hexAddress(this)}"
}
