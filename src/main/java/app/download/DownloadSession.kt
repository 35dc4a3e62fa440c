/*
 * Builds the parts of one download on demand: each property asks a factory held by config for one
 * component, passing the task, the request or both, and caches the result through Kotlin's lazy
 * delegate. Many components depend on others: the workers, unpackers and processors all receive
 * responseFactory and bufferFactory, so reading any of them first creates the key generator and
 * the file store. Nothing is built in the constructor, so a session costs little until its members
 * are read.
 */
package app.download

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.DownloadInterceptor
import com.netease.cloudmusic.live.download.factory.DownloadPreparer
import com.netease.cloudmusic.live.download.factory.DownloadWorker
import com.netease.cloudmusic.live.download.factory.Downloader2
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.Interceptor2
import com.netease.cloudmusic.live.download.factory.Interceptors
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.ResponseFilter
import com.netease.cloudmusic.live.download.factory.ResponseInterceptor
import com.netease.cloudmusic.live.download.factory.ResponseProcessor
import com.netease.cloudmusic.live.download.factory.SuspendDownloadStep

/**
 * Holds the components of one download, each created lazily from the factories in [config].
 */
class DownloadSession(request: DownloadRequest, task: DownloadTask, config: DownloadConfig) {

    val request: DownloadRequest = request

    /**
     * Kept private, so the task reaches only the factories that take it as an argument.
     */
    private val task: DownloadTask = task
    val config: DownloadConfig = config

    /**
     * Created once from the task, then shared: networkFactory and every worker, unpacker and
     * processor built below receive this same instance.
     */
    val responseFactory: KeyGenerator by lazy {
        config.keyGenFactory.createKeyGen(task)
    }
    /**
     * The shared file store, passed with responseFactory to each factory below that takes three
     * arguments.
     */
    val bufferFactory: FileStore by lazy {
        config.fileStoreFactory.createFileStore(task)
    }
    val sourceFactory: DownloadPreparer by lazy {
        config.checkParamFactory.createProcessor(task, request)
    }
    /**
     * Read from config on first access; later reads return the cached value instead of asking
     * config again.
     */
    val interceptors: List<suspend DownloadChain.() -> DownloadResponse> by lazy {
        config.interceptors
    }
    /**
     * Like interceptors and retryCount, this is taken from config once and cached, so the session
     * keeps the value it first saw.
     */
    val timeoutMillis: Long by lazy {
        config.timeout
    }
    val retryCount: Int by lazy {
        config.retryTime
    }
    /**
     * Reading this first forces responseFactory to be created, because the downloader is given the
     * key generator.
     */
    val networkFactory: Downloader2 by lazy {
        config.duplicateFactory.createDownloader(request, responseFactory)
    }
    val mirrorFactory: Interceptors by lazy {
        config.multiConfig.multiInterceptorsFactory.createInterceptors(task)
    }
    val fallbackFactory: Interceptors by lazy {
        config.postConfig.postDownloadInterceptorsFactory.createInterceptors(task)
    }
    val retryFactory: Interceptors by lazy {
        config.postConfig.gzTarDownloadInterceptorsFactory.createInterceptors(task)
    }
    val streamFactory: Interceptors by lazy {
        config.downloadInterceptorsFactory.createInterceptors(task)
    }
    val decoderFactory: DownloadWorker by lazy {
        config.multiConfig.multiCacheFactory.createWorker(request, responseFactory, bufferFactory)
    }
    val readerFactory: Interceptor2 by lazy {
        config.multiConfig.multiFactory.createInterceptor(request, responseFactory, bufferFactory)
    }
    val copyFactory: DownloadWorker by lazy {
        config.postConfig.postCacheFactory.createWorker(request, responseFactory, bufferFactory)
    }
    val cacheFactory: DownloadWorker by lazy {
        config.postConfig.diffOriginCacheFactory.createWorker(request, responseFactory, bufferFactory)
    }
    val fileReaderFactory: DownloadInterceptor by lazy {
        config.postConfig.unTarFactory.createUnpacker(request, responseFactory, bufferFactory)
    }
    val taskFactory: ResponseFilter by lazy {
        config.postConfig.unZipFactory.createProcessor(request, responseFactory, bufferFactory)
    }
    val fileWriterFactory: DownloadInterceptor by lazy {
        config.postConfig.unGzTarFactory.createUnpacker(request, responseFactory, bufferFactory)
    }
    val headerFactory: ResponseInterceptor by lazy {
        config.postConfig.diffFactory.createWorker(request, responseFactory, bufferFactory)
    }
    val writerFactory: DownloadWorker by lazy {
        config.downloadCacheFactory.createWorker(request, responseFactory, bufferFactory)
    }
    val errorFactory: ResponseProcessor by lazy {
        config.downloadCheckFactory.createStep(request)
    }


    /**
     * Built once through createTask with the session's own request, then kept by the lazy delegate
     * for later reads.
     */
    private val taskBuilder: SuspendDownloadStep by lazy {
        createTask(request)
    }

    /**
     * Unlike the lazy properties, each call asks downloadFactory for a new step for the given
     * request, while still sharing this session's key generator and file store.
     */
    fun createTask(input: DownloadRequest): SuspendDownloadStep {
        return config.downloadFactory.createStep(input, responseFactory, bufferFactory)
    }


}
