/*
 * Immutable data holder; sessionId is private yet still counts in equals, hashCode and toString.
 */
package app.intimacy

data class IntimacyMeta(
    private val sessionId: String,
    val nickName: String,
    val avatarImageUrl: String,
    val intimacy: Long,
    val online:Boolean
)
