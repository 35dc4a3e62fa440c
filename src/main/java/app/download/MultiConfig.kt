/*
 * Holds three factories for multi-request downloads, defaulting to DefaultStrategyFactory,
 * InterceptorFactory.DEFAULT and an interceptors factory built from one MultiRequestStrategy.
 */
package app.download

import app.download.pipeline.MultiRequestStrategy
import com.netease.cloudmusic.live.download.factory.DefaultStrategyFactory
import com.netease.cloudmusic.live.download.factory.InterceptorFactory
import com.netease.cloudmusic.live.download.factory.InterceptorsFactory
import com.netease.cloudmusic.live.download.factory.WorkerFactory
import com.netease.cloudmusic.live.download.factory.fromInterceptors

/**
 * The properties are var, so changes to a shared instance are seen by every holder.
 */
data class MultiConfig(
    var multiCacheFactory: WorkerFactory = DefaultStrategyFactory,
    var multiFactory: InterceptorFactory = InterceptorFactory.DEFAULT,
    var multiInterceptorsFactory: InterceptorsFactory = fromInterceptors(MultiRequestStrategy()),
)
