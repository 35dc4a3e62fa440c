/*
 * Declares the operations a paged item cache exposes: refreshing, bulk replacement, copying paging
 * state, retrying and single-item edits. Defaults supplies no-op bodies that implementers delegate
 * to for operations they do not support.
 */
package app.paging

interface PagedContainer<T> {
    val items:List<T>
    /* 更新缓存数据列表 */
    fun refresh()
    /* 全量加载获取新缓存数据列表 */
    fun apply(items: List<T>)
    /* 从另一个容器复制分页状态; null (no source to copy) copies nothing */
    fun copyFrom(other:PagedContainer<T>?)
    /* 重试最近一次加载 */
    fun retry()

    /* 插入数据项 */
    fun insert(pos:Int,item:T)

    /* 移除数据项 */
    fun remove(pos: Int)

    /* 对缓存数据列表执行变更操作 */
    fun applyOp(op: PageOp<T>?)

    object Defaults{
        fun <T> refresh(container:PagedContainer<T>) = Unit

        fun <T> apply(container:PagedContainer<T>,items: List<T>) = Unit

        fun <T> copyFrom(container:PagedContainer<T>,other:PagedContainer<T>?) = Unit

        fun <T> retry(container:PagedContainer<T>) = Unit

        fun <T> insert(container:PagedContainer<T>, pos:Int,item:T) = Unit

        fun <T> remove(container:PagedContainer<T>,pos: Int) = Unit

        fun <T> applyOp(container:PagedContainer<T>, op: PageOp<T>?) = Unit
    }
}
