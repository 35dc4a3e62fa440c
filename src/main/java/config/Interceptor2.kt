package config

import checksum.StopListener

/**
 * The quit guard handed along with an upload: asked between steps, returning true stops the
 * upload. It is the same contract as [StopListener].
 */
typealias Interceptor2 = StopListener
