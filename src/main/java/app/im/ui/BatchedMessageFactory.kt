package app.im.ui

/**
 * A typed factory that runs for every message for its side effects. CompositeMessageFactory calls
 * it before the others and drops what it returns.
 */
interface BatchedMessageFactory : TypedMessageFactory
