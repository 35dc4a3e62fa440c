package ui.binding

/**
 * A holder that reports when it is ready: HolderSwitcher waits for its state before switching
 * away from it while it is enabled.
 */
interface DiagnoseConfig {
    val isEnabled: Boolean
    fun setStateListener(stateListener: StateListener?)
}
