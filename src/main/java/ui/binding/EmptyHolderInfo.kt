package ui.binding

/**
 * A ToggleTarget whose show and hide do nothing with any data.
 */
class EmptyHolderInfo<T : Any?> : ToggleTarget<T> {

    override fun show(data: T) {
        //*empty method
    }

    override fun hide(data: T) {
        //*default empty method
    }

}
