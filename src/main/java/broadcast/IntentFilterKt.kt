/*
 * Converts an IntentFilter to its action names and back; no actions gives an empty list, and an
 * empty list gives an actionless filter.
 */
package broadcast

import android.content.IntentFilter

fun IntentFilter.getActions(): List<String> {
    val actions = if (countActions() <= 0) {
        emptyList()
    } else {
        actionsIterator().asSequence().toList()
    }
    return actions
}

fun List<String>.toIntentFilter(): IntentFilter {
    val filter = IntentFilter()

    forEach {
        filter.addAction(it)
    }

    return filter
}
