/*
 * Holds two collection flags, both off by default, for collectWithOptions.
 */
package security

data class SecurityOptions(
    val collectApk: Boolean = false,
    val collectSensor: Boolean = false,
)
