/*
 * Callback interface with a single onClick notification for permission prompt actions.
 */
package app.permission2

interface PermissionActionListener {
  fun onClick()
}
