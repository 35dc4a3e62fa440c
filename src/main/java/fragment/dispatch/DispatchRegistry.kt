/*
 * Holds lists of Dispatchables keyed by tag and answers lookups with the last entry in a tag's
 * list that is not finished.
 */
package fragment.dispatch

internal class DispatchRegistry: DispatchLookup {

    private val tagMap = LinkedHashMap<String, ArrayList<Dispatchable>>()

    override fun find(tag: String): Dispatchable? {
        tagMap[tag]?.let {
            var result: Dispatchable? = null
            if (it.isNotEmpty()) {
                // Scans from the end, so for [a, b, c] with c finished, b is returned; an empty or
                // all-finished list yields null.
                for (i in it.size - 1 downTo 0) {
                    if (!it[i].isFinished()) {
                        result = it[i]
                        break
                    }
                }
            }
            return result
        }
        return null
    }

}
