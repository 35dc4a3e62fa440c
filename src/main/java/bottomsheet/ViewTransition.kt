/*
 * Declares what a view transition offers: applying a visibility operation to a view, naming
 * itself, reporting whether it is running, and deciding how it relates to another transition by
 * returning one of four relation types.
 */
package bottomsheet

interface ViewTransition {
    /**
     * 为视图应用此过渡
     */
    fun apply(operation: VisibilityOperation)

    /**
     * 获取此过渡的标识符
     */
    fun getIdentifier(): String

    /**
     * 解决此过渡与其他过渡的关系
     */
    fun resolveTransition(other: ViewTransition): TransitionType

    /**
     * 获取过渡是否正在运行
     */
    fun isRunning(): Boolean

    /**
     * 表示视图的可见性操作
     */
    enum class VisibilityOperation {
        SHOW,
        HIDE,
        FADE,
        SLIDE,
    }

    /**
     * 表示过渡之间的关系类型
     */
    enum class TransitionType {
        /**
         * 渐隐渐现
         */
        FADE,

        /**
         * 滑动
         */
        SLIDE,

        /**
         * 隐藏
         */
        HIDE,

        /**
         * 保持
         */
        STAY
    }
}
