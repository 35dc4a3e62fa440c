/*
 * Base for permission prompts bound to an Activity: subclasses show a prompt and request
 * permissions with granted and denied callbacks.
 */
package app.permission2

import android.app.Activity
import android.view.View

abstract class PermissionPrompt(protected val activity: Activity) {
  abstract fun showPrompt(onResult: PermissionActionListener)

  abstract fun requestPermission(onGranted: View.OnClickListener, onDenied: View.OnClickListener)
}
