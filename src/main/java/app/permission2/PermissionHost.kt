package app.permission2

interface PermissionHost {
  val permissions: List<String>?
  val prompt: PermissionPrompt?
  val guide: AppSettingEventHandler?

  fun dismiss()
  fun show()
  fun isShowing(): Boolean
  fun restore()
  fun requestAgain()

  /**
   * Optional hook; the empty body means implementers need not override it.
   */
  fun applyDefault() {}
}
