/*
 * Lets a component receive the DialogConfig before the dialog is shown.
 */
package app.dialog.component

interface ConfigurableComponent {
    /**
     * 应用全局配置。由DefaultComponentHost在弹出弹窗时触发
     */
    fun applyConfig(config: DialogConfig)
}
