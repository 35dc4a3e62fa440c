package app.ixdara

import app.datareport.TrackHandler

/**
 * Smart Bundle 追踪处理器
 */
class IxdaRaHandler(private val ixdaRaEngine: IxdaRaManager) : TrackHandler {

}
