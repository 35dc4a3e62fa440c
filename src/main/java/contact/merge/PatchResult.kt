/*
 * Describes one patch outcome: an effect code plus an optional id, new item and deferred Runnable.
 */
package contact.merge

data class PatchResult<T>(
    val effect: Int,
    val id: String = "",
    val newItem: T? = null,
    val todo: Runnable? = null
) {
    override fun toString(): String {
        return "PatchResult(effect=$effect, id=$id, newItem=$newItem, todo=$todo)"
    }
}
