/*
 * Keeps an item's chunks in a string builder; hasLength counts UTF-16 chars, and write never
 * fails.
 */
package app.transfer

class MemoryStorage: Storage {
    private val builder = StringBuilder()

    override fun hasLength(len: Long): Boolean {
        return builder.length.toLong() == len
    }

    override fun write(data: DataChunk): Boolean {
        builder.append(data.data)
        return true
    }

    override fun getData(): Any {
        return builder.toString()
    }
}
