package app.ixdara

import app.datareport.TrackFilter

/**
 * Smart Bundle 追踪过滤器
 */
class IxdaRaListener(private val ixdaRaEngine: IxdaRaManager) : TrackFilter {

}
