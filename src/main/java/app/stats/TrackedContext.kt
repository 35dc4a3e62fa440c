package app.stats

/**
 * Only found by StatContext when the implementer is a ContextWrapper in the chain.
 */
interface TrackedContext {
    var id: String
}
