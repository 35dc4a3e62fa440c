/*
 * Feeds the image pipeline's request and producer callbacks into the image info collector service.
 * The first request start initializes the collector with the CDN hosts, domain and dimension
 * parameter settings; every request start then opens a record keyed by request id and source URI,
 * and failures or cancellations close it as failed. While monitoring is enabled, producer start
 * times are kept per request and producer pair, and a successful finish turns the matching time
 * into a stage duration. Initialization and all producer bookkeeping share this listener's lock.
 */
package image.monitor

import android.util.Pair
import app.ServiceFacade
import app.tormerix.ValvoNo
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IImageInfoCollector

class RequestMonitorListener(
    private val cdnHosts: HashSet<String>,
    private val domain: String,
    private val dimensionParamKey: String,
    private val dimensionSeparator: String,
) : RequestListener {
    /**
     * Start times keyed by request id and producer name; only the finish callbacks remove entries,
     * and a repeated start for the same pair overwrites the earlier time.
     */
    private val producerStartTimes = LinkedHashMap<Pair<String, String>, Long?>()
    /**
     * Read and set under the lock; it becomes true even when the collector is missing, so
     * initialization is attempted at most once per listener.
     */
    private var initialized = false
    /**
     * Returning false lets producers skip building the extra maps that the finish callbacks would
     * otherwise receive.
     */
    override fun requiresExtraMap(requestId: String?): Boolean {
        return false
    }

    override fun onRequestStart(
        request: ImageRequest?,
        callerContext: Any?,
        requestId: String?,
        isPrefetch: Boolean,
    ) {
        synchronized(this@RequestMonitorListener) {
            if (!initialized) {
                val collector = ServiceFacade.getService(
                    IImageInfoCollector::class.java
                )
                collector?.init(cdnHosts, domain, dimensionParamKey, dimensionSeparator)
                initialized = true
            }
        }
        // Runs outside the lock, after initialization; a null request yields the text "null" as
        // the URI, since toString on a null value gives that string.
        val collector = ServiceFacade.getService(
            IImageInfoCollector::class.java
        )
        collector?.start(requestId, request?.getSourceUri().toString())
    }

    override fun onRequestSuccess(request: ImageRequest?, requestId: String?, isPrefetch: Boolean) {}
    override fun onRequestFailure(
        request: ImageRequest?,
        requestId: String?,
        throwable: Throwable?,
        isPrefetch: Boolean,
    ) {
        val collector = ServiceFacade.getService(
            IImageInfoCollector::class.java
        )
        collector?.fail(requestId, false, throwable?.message)
    }

    override fun onRequestCancellation(requestId: String?) {
        val collector = ServiceFacade.getService(
            IImageInfoCollector::class.java
        )
        // The true flag marks cancellation, whereas a failure passes false and the throwable's
        // message.
        collector?.fail(requestId, true, null)
    }

    override fun onProducerStart(requestId: String?, producerName: String?) {
        synchronized(this@RequestMonitorListener) {
            val monitor = ValvoNo.Helper
            if (!monitor.isMonitorEnable()) {
                return
            }
            if (requestId != null && producerName != null) {
                producerStartTimes[Pair.create(requestId, producerName)] = monitor.getTime()
            }
        }
    }

    override fun onProducerEvent(requestId: String?, producerName: String?, eventName: String?) {}
    override fun onProducerFinishWithSuccess(
        requestId: String?,
        producerName: String?,
        extraMap: Map<String, String?>?,
    ) {
        synchronized(this@RequestMonitorListener) {
            val monitor = ValvoNo.Helper
            if (!monitor.isMonitorEnable()) {
                return
            }
            if (requestId != null && producerName != null) {
                // s is null when no start was stored for this pair, for example if monitoring was
                // off when the producer started; getDuring receives it unchanged.
                val s = producerStartTimes.remove(Pair.create(requestId, producerName))
                val collector = ServiceFacade.getService(
                    IImageInfoCollector::class.java
                )
                collector?.addStage(requestId, producerName, monitor.getDuring(s))
            }
        }
    }

    override fun onProducerFinishWithFailure(
        requestId: String?,
        producerName: String?,
        t: Throwable?,
        extraMap: Map<String, String?>?,
    ) {
        synchronized(this@RequestMonitorListener) {
            val monitor = ValvoNo.Helper
            if (!monitor.isMonitorEnable()) {
                return
            }
            if (requestId != null && producerName != null) {
                // A failed producer's start time is discarded without reporting a stage.
                producerStartTimes.remove(Pair.create(requestId, producerName))
            }
        }
    }

    override fun onProducerFinishWithCancellation(
        requestId: String?,
        producerName: String?,
        extraMap: Map<String, String?>?,
    ) {
        synchronized(this@RequestMonitorListener) {
            val monitor = ValvoNo.Helper
            if (!monitor.isMonitorEnable()) {
                return
            }
            if (requestId != null && producerName != null) {
                producerStartTimes.remove(Pair.create(requestId, producerName))
            }
        }
    }

    override fun onUltimateProducerReached(
        requestId: String?,
        producerName: String?,
        successful: Boolean,
    ) {
    }
}
