/*
 * Declares lookup of a Dispatchable by its tag string, returning null when none applies.
 */
package fragment.dispatch

internal interface DispatchLookup {

    fun find(tag: String): Dispatchable?

}
