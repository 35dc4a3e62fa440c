/*
 * Holds one chatManager field, a DistinctObservableField made per ChatHolder instance.
 */
package chat

import mediaui.DistinctObservableField

class ChatHolder {
    val chatManager = DistinctObservableField()
}
