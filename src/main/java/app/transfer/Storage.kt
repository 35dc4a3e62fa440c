/*
 * Backing store for one item's chunks; close does nothing unless overridden.
 */
package app.transfer

interface Storage {
    fun hasLength(len: Long): Boolean
    fun write(data: DataChunk): Boolean
    fun close() {}
    fun getData(): Any
}
