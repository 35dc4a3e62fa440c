/*
 * Kinds of resource an ExtraInfo can describe; NONE is its default.
 */
package webcache3

enum class ResourceType {
    NONE,
    RN,
    H5,
    MINI_PROGRAM
}
