/*
 * Extra release details; by default type is NONE and both strings are null.
 */
package webcache3

data class ExtraInfo(
    val type: ResourceType = ResourceType.NONE,
    val rnModuleName: String? = null,
    val bundleVersion: String? = null,
)
