/*
 * Sends one of three fixed split-package outcomes through the inherited report, at SUCCESS, ERROR
 * or INFO level, chosen by which method the caller invokes.
 */
package app.update2

class SplitPackagePreload : BaseStatusProvider() {
    fun reportSplitWithPreload() {
        report(MessageLevel.SUCCESS, "当前已拆包，并且使用预热好的公共包")
    }

    fun reportMissedPreload() {
        report(MessageLevel.ERROR, "未命中提前预热好的公共包引擎")
    }

    fun reportSplitNotConfigured() {
        report(MessageLevel.INFO, "未配置拆包")
    }
}
