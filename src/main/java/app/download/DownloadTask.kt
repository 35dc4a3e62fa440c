/*
 * Runs one download request a single time through an ordered interceptor chain inside its own
 * coroutine scope. execute first prepares the request's source, then runChain records the scope
 * for cancel, registers the request's listener with the process hub and starts the chain.
 * Cancellation and progress reporting are delegated to a cancel scope and a process hub. The
 * per-task DownloadSession supplies the dispatchers and interceptors. Errors from preparation and
 * from the chain are returned as failed responses.
 */
package app.download

import app.cancel.CancelScope
import app.cancel.CancelScopeImpl
import app.errors.ValidationException
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import download.chain.CacheCheckInterceptor
import download.chain.FileCacheInterceptor
import download.chain.RetryInterceptor
import download.chain.TimeoutInterceptor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import logging.Logger2

/**
 * The private constructor takes the cancel scope and process hub so the class can delegate
 * CancelScope and DownloadProcess to them and still call them directly.
 */
class DownloadTask private constructor(
    val request: DownloadRequest,
    downloadConfig: DownloadConfig,
    private val cancelScope: CancelScopeImpl,
    private val processHub: DownloadProcessHub
) : DownloadHandle,
    CancelScope by cancelScope,
    DownloadProcess by processHub,
    DownloadProcessHandler {

    constructor(
        request: DownloadRequest,
        downloadConfig: DownloadConfig
    ) : this(request, downloadConfig, CancelScopeImpl(), DownloadProcessHub())

    /**
     * Once true it stays true; runChain checks it, so a cancel made before the scope is recorded
     * still stops the chain.
     */
    @Volatile
    private var canceled = false
    @Volatile
    private var currentScope: CoroutineScope? = null
    /**
     * Kept so cancel can detach the request's own listener from the hub.
     */
    @Volatile
    private var registeredListener: DownloadProcess? = null
    /**
     * Built on first access and handed this task, so constructing a task does not build its
     * session.
     */
    private val componentsLazy =
        lazy {
            DownloadSession(request, this, downloadConfig)
        }
    val components: DownloadSession
        get() {
            return componentsLazy.value
        }
    override val factory: DownloadSession
        get() {
            return components
        }

    /**
     * Repeat calls return at once. Otherwise it cancels the running scope, runs cancelAll on the
     * cancel scope, then removes the registered listener.
     */
    override fun cancel() {
        if (canceled) return
        canceled = true
        currentScope?.cancel("Task canceled", ValidationException("Task canceled"))
        clearCancelCallbacks()
        val listener = registeredListener
        if (listener != null) {
            this.removeProcessListener(request, listener)
        }
    }

    override fun addProcessListener(request: DownloadRequest, downloadProcess: DownloadProcess) {
        processHub.addProcessListener(request, downloadProcess)
    }

    fun removeProcessListener(request: DownloadRequest, downloadProcess: DownloadProcess) {
        processHub.removeProcessListener(request, downloadProcess)
    }

    fun clearCancelCallbacks() {
        cancelScope.cancelAll()
    }

    private val executed = AtomicBoolean()
    suspend fun execute(): DownloadResponse {
        // compareAndSet lets only the first call run; later calls get a failed response.
        if (!executed.compareAndSet(false, true)) {
            return DownloadResponse.fail(request.url, ValidationException("Already Executed"))
        }
        try {
            // Preparation runs before any scope exists, and if it fails, the failure is returned
            // without building the chain.
            factory.sourceFactory.prepare(request)
        } catch (e: Throwable) {
            return DownloadResponse.fail(request.url, e)
        }
        return coroutineScope {
            runChain()
        }
    }

    private suspend fun CoroutineScope.runChain(): DownloadResponse {
        // The scope is recorded before the flag check, both fields being volatile, so a concurrent
        // cancel either finds the scope or the check finds the flag.
        currentScope = this
        if (canceled) {
            return DownloadResponse.fail(request.url, ValidationException("Task canceled"))
        }
        val downloadProcess = request.downloadProcess
        val listener = downloadProcess?.asDownloadProcess()
        if (listener != null) {
            this@DownloadTask.addProcessListener(request, listener)
            registeredListener = listener
        }
        val chain = buildChain()
        // runCatching turns any throwable from the chain, cancellation included, into a failed
        // response.
        val result = runCatching {
            chain.proceed(request)
        }.getOrElse { DownloadResponse.fail(request.url, it) }
        Logger2.log("DownloadTask DownloadTask execute success: $result")
        return result
    }

    /**
     * All four collect methods share one pattern: a session dispatcher adds interceptors only when
     * it accepts the request.
     */
    private fun collectFactoryInterceptors(): List<suspend DownloadChain.() -> DownloadResponse> {
        val dynamicDispatcher = factory.streamFactory
        return if (dynamicDispatcher.accepts(request)) {
            with(dynamicDispatcher) { getInterceptors(request) }
        } else {
            emptyList()
        }
    }

    private fun collectPreInterceptors(): List<suspend DownloadChain.() -> DownloadResponse> {
        val dynamicDispatcher = factory.fallbackFactory
        return if (dynamicDispatcher.accepts(request)) {
            with(dynamicDispatcher) { getInterceptors(request) }
        } else {
            emptyList()
        }
    }

    private fun collectPostInterceptors(): List<suspend DownloadChain.() -> DownloadResponse> {
        val dynamicDispatcher = factory.mirrorFactory
        return if (dynamicDispatcher.accepts(request)) {
            with(dynamicDispatcher) { getInterceptors(request) }
        } else {
            emptyList()
        }
    }

    private fun collectExtraInterceptors(): List<suspend DownloadChain.() -> DownloadResponse> {
        val dynamicDispatcher = factory.retryFactory
        return if (dynamicDispatcher.accepts(request)) {
            with(dynamicDispatcher) { getInterceptors(request) }
        } else {
            emptyList()
        }
    }

    private fun buildChain(): DownloadChain {
        // Index 0 runs first, so TimeoutInterceptor wraps every later step. The dispatcher lists
        // follow in the order mirrorFactory, fallbackFactory, retryFactory, streamFactory.
        val core = buildList<suspend DownloadChain.() -> DownloadResponse> {
            add(TimeoutInterceptor {
                clearCancelCallbacks()
            })
            add(CacheCheckInterceptor())
            add(RetryInterceptor())
            addAll(factory.interceptors)
            add(FileCacheInterceptor())
            addAll(collectPostInterceptors())
            addAll(collectPreInterceptors())
            addAll(collectExtraInterceptors())
            addAll(collectFactoryInterceptors())
        }
        return RealInterceptorChain.create(core, request, this)
    }
}
