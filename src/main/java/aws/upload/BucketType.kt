/*
 * Holds a bucket name, a type and a bizKey, compared by value.
 */
package aws.upload

data class BucketType(
    val bucket: String,
    val type: String,
    val bizKey: String
)
