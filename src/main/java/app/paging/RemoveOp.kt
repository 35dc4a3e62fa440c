/*
 * Removes a range of items from a page list in place, clamping a start that lies past the end.
 */
package app.paging

class RemoveOp<T>(private val pos:Int,private val range:Int):PageOp<T> {
    override fun apply(list: MutableList<T>) {
        try {
            val arr = ArrayList<T>()
            arr.addAll(list.subList(0, Math.min(pos, list.size)))
            if (pos + range < list.size) {
                arr.addAll(list.subList(pos + range, list.size))
            }
            list.clear()
            list.addAll(arr)
        }catch (e:IndexOutOfBoundsException){
            e.printStackTrace()
        }
    }
}
