/*
 * Inserts a list of items at a fixed position in a page list, appending when the position is at or
 * past the end.
 */
package app.paging

class InsertOp<T>(private val pos:Int,private val insertList:List<T>):PageOp<T> {
    override fun apply(list: MutableList<T>) {
        if(pos>=list.size){
            list.addAll(insertList)
        }else{
            // Rebuilds the list as prefix, new items, suffix; inserting [x] at 1 into [a, b, c]
            // gives [a, x, b, c].
            val arr = ArrayList<T>()
            arr.clear()
            arr.addAll(list.subList(0,pos))
            arr.addAll(insertList)
            arr.addAll(list.subList(pos,list.size))
            list.clear()
            list.addAll(arr)
        }
    }
}
