/*
 * Holds one received piece of a transfer and reuses instances through a singly linked free list:
 * obtain pops a pooled chunk and overwrites its fields, or allocates a new one when the list is
 * empty, and recycle pushes a chunk back.
 */
package app.transfer

data class DataChunk(
    var id: String,
    var data: String,
    var end: Boolean,
    var from: Int,
    var to: Int,
) {
    companion object {
        /**
         * Head of the free list; pooled chunks link to each other through their private next
         * field.
         */
        private var pool: DataChunk? = null

        fun obtain(
            id: String,
            data: String,
            end: Boolean,
            from: Int,
            to: Int,
        ): DataChunk {
            var obj = pool
            if (obj == null) {
                obj = DataChunk(id, data, end, from, to)
            } else {
                pool = obj.next
                obj.next = null
                obj.id = id
                obj.data = data
                obj.end = end
                obj.from = from
                obj.to = to
            }
            return obj
        }

        fun recycle(data: DataChunk) {
            data.next = pool
            pool = data
        }
    }

    private var next: DataChunk? = null

    override fun toString(): String {
        return "Data(id=$id, data=$data, end=$end, from=$from, to=$to)"
    }
}
