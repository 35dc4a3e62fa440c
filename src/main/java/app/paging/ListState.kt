package app.paging

/**
 * Entries up to NOMORE describe loading progress. INSERTED through BATCH are internal change
 * events, not load states.
 */
enum class ListState {
    /**
     * 正在读取分页源
     */
    READY,

    /**
     * 分页源成功读取
     */
    SUCCESS,

    /**
     * 错误
     */
    ERROR,

    /**
     * 正在拉取最新资源
     */
    LOADING,

    /**
     * 没有内容（空列表）
     */
    EMPTY,

    /**
     * 没有更多内容加载
     */
    NOMORE,

    /**
     * 内部事件
     * 项目被插入了
     */
    INSERTED,

    /**
     * 内部事件
     * 项目被删除了
     */
    REMOVED,

    /**
     * 内部事件
     * 列表被清空
     */
    CLEAR,

    /**
     * 内部事件
     * 整个列表被替换
     */
    SET,

    /**
     * 内部事件
     * 项目的内容被修改了
     */
    CHANGE,

    /**
     * 内部事件
     * 事件需要被作为批量处理
     */
    BATCH
}
