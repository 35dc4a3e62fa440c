package bundle

/**
 * The INP measurement in progress for the current screen (INP.currentResult).
 */
class BundleChain
