package liveplayer

/**
 * Callback type a LivePlayer accepts in addCallback and removeCallback; each player kind defines
 * the events its listeners receive.
 */
interface LivePlayerListener
