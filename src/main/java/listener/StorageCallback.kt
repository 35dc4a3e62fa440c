package listener

/**
 * A permission callback written as a lambda: the block runs when every requested permission was
 * granted; a refusal does nothing.
 */
fun interface StorageCallback : PermissionCallback
