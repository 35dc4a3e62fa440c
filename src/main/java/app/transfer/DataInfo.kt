/*
 * Describes one expected item; its length is checked against the stored data once the item
 * finishes.
 */
package app.transfer

data class DataInfo(
    val id: String,
    val length: Long,
    val encodeType: String,
    val json: String
)
