/*
 * Gathers every factory and setting one download task uses. Each has a default, so callers
 * override only what they need, through named arguments or copy().
 */
package app.download

import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.DownloadCacheFactory
import com.netease.cloudmusic.live.download.factory.DownloaderFactory
import com.netease.cloudmusic.live.download.factory.FileStoreFactory
import com.netease.cloudmusic.live.download.factory.InterceptorsFactory
import com.netease.cloudmusic.live.download.factory.KeyGenFactory
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.SingleStepFactory
import com.netease.cloudmusic.live.download.factory.SliceStepFactory
import com.netease.cloudmusic.live.download.factory.TaskProcessorFactory
import com.netease.cloudmusic.live.download.factory.WorkerFactory
import com.netease.cloudmusic.live.download.factory.fromInterceptors
import com.netease.cloudmusic.live.download.factory.fromKeyGen
import app.download.pipeline.DownloadChainFactory
import okhttp3.EventListener
import okhttp3.internal.asFactory

data class DownloadConfig(
    val keyGenFactory: KeyGenFactory = fromKeyGen(KeyGenerator.DEFAULT),
    val checkParamFactory: TaskProcessorFactory = TaskProcessorFactory.DEFAULT,
    val fileStoreFactory: FileStoreFactory = FileStoreFactory.DEFAULT,
    val duplicateFactory: DownloaderFactory = DownloaderFactory.DEFAULT,
    val interceptors: MutableList<suspend DownloadChain.() -> DownloadResponse> = mutableListOf(),
    val downloadInterceptorsFactory: InterceptorsFactory = fromInterceptors(DownloadChainFactory()),
    val downloadCacheFactory: WorkerFactory = DownloadCacheFactory,
    val downloadFactory: SliceStepFactory = SliceStepFactory.DEFAULT,
    val downloadCheckFactory: SingleStepFactory = SingleStepFactory.DEFAULT,
    val eventListenerFactory: EventListener.Factory = EventListener.NONE.asFactory(),
    val retryTime: Int = 0,
    val timeout: Long = -1,
    val multiConfig: MultiConfig = MultiConfig(),
    val postConfig: PostConfig = PostConfig()
)
