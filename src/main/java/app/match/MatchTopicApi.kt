package app.match

/**
 * Retrofit service of the match topics, created by MatchTopicRepository.
 */
interface MatchTopicApi
