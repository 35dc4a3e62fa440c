package permissions

/**
 * A pending permission request kept while its rationale is shown: request asks the system again,
 * grant finishes it once every permission is granted, cancel ends it as denied. Proceeding from the
 * rationale asks again.
 */
interface PermissionRationale : PermissionRequest {

    fun request()

    fun grant()

    override fun proceed() {
        request()
    }
}
