/*
 * Wraps a MatchTopicRepository in a lazy holder, so it is created on first access.
 */
package app.match

class MatchTopicHolder {

    private val lazyRepository: Lazy<MatchTopicRepository>

    init {
        lazyRepository = lazy {
            MatchTopicRepository()
        }
    }
}
