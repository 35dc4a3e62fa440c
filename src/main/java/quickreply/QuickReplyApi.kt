/*
 * An empty service interface that TopicListRepository turns into a Retrofit proxy.
 */
package quickreply

@JvmSuppressWildcards
interface QuickReplyApi {
}
