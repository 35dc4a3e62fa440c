package app.jsbridge3

/**
 * The store behind the "moyi.cache" read and write calls (see CacheHandlers). This app declares
 * none, so CacheHandlers.cacheHandler is always null and no member of it is called.
 */
interface CacheHandler
