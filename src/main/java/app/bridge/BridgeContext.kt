package app.bridge

/**
 * What an RN screen exposes through ContextProvider to the statistic and performance modules.
 */
interface BridgeContext
