package permissions

/**
 * A permission request paused behind a rationale: the rationale's confirm button proceeds it, its
 * cancel button cancels it.
 */
interface PermissionRequest {

    fun proceed()

    fun cancel()
}
