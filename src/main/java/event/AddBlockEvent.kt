/*
 * Immutable event with a user id and an isAdd flag; equality compares both.
 */
package event

data class AddBlockEvent(val userId: String, val isAdd: Boolean)
