/*
 * Holds two private flags with no accessors, so outside code cannot read them.
 */
package app.login.phone

class DismissConfig(
    /**
     * 是否需要dismiss
     */
    private val dissmiss: Boolean,

    private val blockQueue: Boolean,
) {
}
