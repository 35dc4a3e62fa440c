package listener

/**
 * Result of a permission request.
 */
interface PermissionCallback {
    /**
     * Every requested permission was granted.
     */
    fun onSuccess()

    /**
     * The request ended without a grant: denied, cancelled or not possible. Nothing by default.
     */
    fun onFailure() {}
}
