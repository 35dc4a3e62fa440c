/*
 * Groups the factories applied after a download finishes: interceptor lists for post-processing
 * and gz-tar pipelines, post-cache and diff-origin workers, zip, tar and gz-tar unpackers, and a
 * diff cache worker.
 */
package app.download

import app.download.pipeline.PipelineStepFactory
import app.download.pipeline.PostProcessStrategy
import com.netease.cloudmusic.live.download.factory.CacheWorkerFactory
import com.netease.cloudmusic.live.download.factory.DiffOriginFactory
import com.netease.cloudmusic.live.download.factory.InterceptorsFactory
import com.netease.cloudmusic.live.download.factory.PostCacheFactory
import com.netease.cloudmusic.live.download.factory.StreamProcessorFactory
import com.netease.cloudmusic.live.download.factory.UnpackerFactory
import com.netease.cloudmusic.live.download.factory.WorkerFactory
import com.netease.cloudmusic.live.download.factory.fromInterceptors

/**
 * Every field has a default, so a caller can swap out a single factory by named argument or copy()
 * and keep the rest.
 */
data class PostConfig(
    val postDownloadInterceptorsFactory: InterceptorsFactory = fromInterceptors(PostProcessStrategy()),
    val gzTarDownloadInterceptorsFactory: InterceptorsFactory = fromInterceptors(PipelineStepFactory()),
    val postCacheFactory: WorkerFactory = PostCacheFactory,
    val diffOriginCacheFactory: WorkerFactory = DiffOriginFactory,
    val unZipFactory: StreamProcessorFactory = StreamProcessorFactory.DEFAULT,
    val unTarFactory: UnpackerFactory = UnpackerFactory.DEFAULT,
    val unGzTarFactory: UnpackerFactory = UnpackerFactory.UNGZTAR,
    val diffFactory: CacheWorkerFactory = CacheWorkerFactory.DEFAULT,
)
