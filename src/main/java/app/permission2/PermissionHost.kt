package app.permission2

import permission.DeferredLoader

interface PermissionHost {
  val permissions: List<String>?
  val prompt: PermissionPrompt?
  val guide: DeferredLoader?

  fun dismiss()
  fun show()
  fun isShowing(): Boolean
  fun restore()
  fun requestAgain() {}

  /**
   * Optional hook, called as the launch flow starts; the empty body means implementers need not
   * override it.
   */
  fun onLaunchStart() {}
}
