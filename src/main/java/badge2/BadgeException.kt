package badge2

/**
 * A launcher badge count could not be handed to the launcher.
 */
class BadgeException(message: String) : Exception(message)
