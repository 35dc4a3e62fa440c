package view

/**
 * A slot that hands its content to a listener once it has some; reset empties it.
 */
interface Bindable2 {
    fun getTypeId(): Int

    fun notifyListener(listener: ViewListener?)

    fun reset()
}
