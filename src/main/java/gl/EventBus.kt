package gl

/** The same class as [events.EventBus], under the package some files import it from. */
typealias EventBus = events.EventBus
