/*
 * Keeps the cached items behind a paged data source in a CopyOnWriteArrayList and edits them by
 * splicing: removing a range, inserting a list, or both in replaceAt. Each splice rebuilds the
 * whole list in a reused buffer, then clears and refills items. BasePageDataSource writes load
 * results through replaceAt and edits the live snapshot through page ops.
 */
package app.paging

import androidx.annotation.MainThread
import androidx.paging.DataSource
import java.util.concurrent.CopyOnWriteArrayList

class PagedList2<T>(ds:DataSource<*,T>):PagedContainer<T> {
    var dataSource:DataSource<*,T> = ds
    private val buffer = ArrayList<T>()
    override val items:CopyOnWriteArrayList<T> = CopyOnWriteArrayList<T>()
    @MainThread
    fun insertItems(pos:Int,items:List<T>) = spliceIn(pos,items)

    @MainThread
    fun replaceAt(newList:List<T>,startPosition:Int) {
        // Removes newList.size items from startPosition, then inserts; replaceAt([x, y], 1) on [a,
        // b, c, d] gives [a, d] and then [a, x, y, d]. A start past the end simply appends.
        spliceOut(startPosition,newList.size)
        spliceIn(startPosition,newList)
    }

    @MainThread
    private fun spliceIn(startpos: Int,data:List<T>) {
        if(startpos>=items.size){
            this.items.addAll(data)
        }else {
            buffer.clear()
            buffer.addAll(items.subList(0, startpos))
            buffer.addAll(data)
            buffer.addAll(items.subList(startpos, items.size))
            items.clear()
            items.addAll(buffer)
        }
    }

    @MainThread
    fun removeItems(pos: Int,range: Int){
        spliceOut(pos, range)
    }

    @MainThread
    private fun spliceOut(startpos: Int,range: Int){
        buffer.clear()
        // min stops a start past the end from failing; the tail is kept only when the range ends
        // before the last item.
        buffer.addAll(items.subList(0, Math.min(startpos,items.size)))
        if (startpos+range < items.size) {
            buffer.addAll(items.subList(startpos+range, items.size))
        }
        items.clear()
        items.addAll(buffer)
    }

    @MainThread
    override fun apply(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
    }

    @MainThread
    override fun insert(pos: Int,item: T) {
        val list = ArrayList<T>()
        list.add(item)
        insertItems(pos, list)
    }

    override fun refresh() =PagedContainer.Defaults.refresh(this)

    @MainThread
    override fun remove(pos: Int) = removeItems(pos,1)

    override fun retry() = PagedContainer.Defaults.retry(this)

    override fun copyFrom(other: PagedContainer<T>?) = PagedContainer.Defaults.copyFrom(this,other)

    override fun applyOp(op: PageOp<T>?) = PagedContainer.Defaults.applyOp(this,op)

    /**
     * Returns the live list, not a copy.
     */
    fun snapshot() = items
}
