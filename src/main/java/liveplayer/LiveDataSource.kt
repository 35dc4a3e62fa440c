package liveplayer

/**
 * What a LivePlayer is started with; each player kind defines its own source (url, channel,
 * stream settings).
 */
interface LiveDataSource
