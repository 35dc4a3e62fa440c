/*
 * Classifies network traffic by host name and adds byte counts to per-host and per-dimension
 * counters, and serves speed samples from per-dimension trackers. recordTraffic maps a host to
 * p2p, cdn or api and adds the bytes to the host's counter and to that dimension's counter.
 * Matching media hosts are then also added to a music or download counter. The query methods read
 * DimensionTracker histories from the dimensions map and fall back to null or empty data when a
 * dimension is absent. Counters are created lazily and shared through concurrent maps.
 */
package traffic

import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock
import app.log2.DebugLog
import com.netease.cloudmusic.diagnose.monitor.DimensionSpeedInfo
import com.netease.cloudmusic.diagnose.monitor.NEDSpeedMonitorInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object TrafficMonitor {

    private val uid: Int by lazy {
        Process.myUid()
    }

    /**
     * CDN hosts are a word label starting with m, p, d, s or v in front of media.example (for
     * example m1.media.example), or vodcache<word>.vod.media.example.
     */
    private val cdnPattern: Regex by lazy {
        Regex("^((m|p|d|s|v)\\w+(\\.))media(\\.)example$|^vodcache(\\w+)(\\.)vod(\\.)media(\\.)example\$")
    }

    /**
     * API hosts are app.example itself, or app.example with one word label in front, such as
     * api.app.example.
     */
    private val apiPattern: Regex by lazy {
        Regex("^(\\w+(\\.))?app(\\.)example$")
    }

    private val musicPattern: Regex by lazy {
        Regex("^m\\w+(\\.)media(\\.)example$")
    }

    private val downloadPattern: Regex by lazy {
        Regex("^d\\w+(\\.)media(\\.)example$")
    }

    private val playerPattern: Regex by lazy {
        Regex("^p\\w+(\\.)media(\\.)example\$")
    }

    /**
     * A tally for one host or dimension: one AtomicLong per type string, plus the elapsed-realtime
     * time of the last addBytes call.
     */
    class ByteCounter {
        private val byType = ConcurrentHashMap<String, AtomicLong>()
        private val lastUpdate = AtomicLong()

        fun addBytes(type: String, byteCount: Long) {
            // Get the counter for this type, creating it on first use
            (byType[type]
                ?: runCatching {
                    // The counter is made through its no-arg constructor by reflection; on failure
                    // the stack trace is printed and these bytes are not counted.
                    AtomicLong::class.java.getDeclaredConstructor().newInstance()
                }
                    .run {
                        exceptionOrNull()?.printStackTrace()
                        getOrNull()
                    }
                    ?.let {
                        // If another thread stored a counter first, putIfAbsent returns that one
                        // and it is used, so no bytes go into a discarded instance.
                        byType.putIfAbsent(type, it) ?: it
                    })?.addAndGet(byteCount)
            // Updated on every call, even when no counter could be created.
            lastUpdate.set(SystemClock.elapsedRealtime())
        }

    }

    /**
     * Keyed both by host name and by dimension names such as cdnDimension, so one map holds
     * per-host and aggregate counters.
     */
    private val counters = ConcurrentHashMap<String, ByteCounter>()

    private val dimensions = ConcurrentHashMap<String, DimensionTracker>()

    /**
     * Registered with SpeedListeners as soon as the object initializes.
     */
    private val defaultListener = object : TrafficListener {

    }.also {
        SpeedListeners.addListener(it)
    }

    /**
     * The device-wide and per-UID received-byte totals and the clock baseline are each captured
     * once, at object initialization.
     */
    private var baseTotalRx = TrafficStats.getTotalRxBytes()

    private var baseUidRx = TrafficStats.getUidRxBytes(uid)

    private var baseElapsed = SystemClock.elapsedRealtime()

    @JvmStatic
    fun recordTraffic(domain: String, byteCount: Long, p2pChannel: Boolean) {
        // A host matching neither cdnPattern nor apiPattern returns here, so it is neither counted
        // nor logged; cdn hosts are split into p2p or cdn by p2pChannel.
        val dimension = when {
            cdnPattern.matches(domain) -> {
                if (p2pChannel) {
                    "p2pDimension"
                } else {
                    "cdnDimension"
                }
            }
            apiPattern.matches(domain) -> "apiDimension"
            else -> return
        }
        (counters[domain]
            ?: runCatching {
                // The per-host counter, keyed by the host, records the bytes under the chosen
                // dimension name.
                ByteCounter::class.java.getDeclaredConstructor().newInstance()
            }
                .run {
                    exceptionOrNull()?.printStackTrace()
                    getOrNull()
                }
                ?.let {
                    counters.putIfAbsent(domain, it) ?: it
                })?.addBytes(dimension, byteCount)
        // The aggregate counter for the chosen dimension is keyed by the dimension name and uses
        // the same create-or-reuse steps.
        when(dimension) {
            "p2pDimension" -> {
                (counters["p2pDimension"]
                    ?: runCatching {
                        ByteCounter::class.java.getDeclaredConstructor().newInstance()
                    }
                        .run {
                            exceptionOrNull()?.printStackTrace()
                            getOrNull()
                        }
                        ?.let {
                            counters.putIfAbsent("p2pDimension", it) ?: it
                        })?.addBytes("p2pDimension", byteCount)
            }
            "cdnDimension" -> {
                (counters["cdnDimension"]
                    ?: runCatching {
                        ByteCounter::class.java.getDeclaredConstructor().newInstance()
                    }
                        .run {
                            exceptionOrNull()?.printStackTrace()
                            getOrNull()
                        }
                        ?.let {
                            counters.putIfAbsent("cdnDimension", it) ?: it
                        })?.addBytes("cdnDimension", byteCount)
            }
            "apiDimension" -> {
                (counters["apiDimension"]
                    ?: runCatching {
                        ByteCounter::class.java.getDeclaredConstructor().newInstance()
                    }
                        .run {
                            exceptionOrNull()?.printStackTrace()
                            getOrNull()
                        }
                        ?.let {
                            counters.putIfAbsent("apiDimension", it) ?: it
                        })?.addBytes("apiDimension", byteCount)
            }
        }
        // Every host these patterns match also matches cdnPattern, so it was already counted
        // above. For example, m1.media.example with p2pChannel false and n bytes adds n to the
        // host counter, then to cdnDimension, then here to musicDimension. A d1 host adds to
        // downDimension, and the player branch also adds to downDimension. Only the first matching
        // branch runs.
        if (musicPattern.matches(domain)) {
            (counters["musicDimension"]
                ?: runCatching {
                    ByteCounter::class.java.getDeclaredConstructor().newInstance()
                }
                    .run {
                        exceptionOrNull()?.printStackTrace()
                        getOrNull()
                    }
                    ?.let {
                        counters.putIfAbsent("musicDimension", it) ?: it
                    })?.addBytes("musicDimension", byteCount)
        } else if (downloadPattern.matches(domain)) {
            (counters["downDimension"]
                ?: runCatching {
                    ByteCounter::class.java.getDeclaredConstructor().newInstance()
                }
                    .run {
                        exceptionOrNull()?.printStackTrace()
                        getOrNull()
                    }
                    ?.let {
                        counters.putIfAbsent("downDimension", it) ?: it
                    })?.addBytes("downDimension", byteCount)
        } else if (playerPattern.matches(domain)) {
            (counters["downDimension"]
                ?: runCatching {
                    ByteCounter::class.java.getDeclaredConstructor().newInstance()
                }
                    .run {
                        exceptionOrNull()?.printStackTrace()
                        getOrNull()
                    }
                    ?.let {
                        counters.putIfAbsent("downDimension", it) ?: it
                    })?.addBytes("downDimension", byteCount)
        }
        // Logs each counted call with the host, the byte count and the channel flag.
        DebugLog.log("NEDTrafficDataCenter", "$domain $byteCount p2pChannel = $p2pChannel")
    }

    /**
     * Null when no tracker exists for the dimension.
     */
    fun getSpeedInfo(dimension: String): DimensionSpeedInfo? {
        return dimensions[dimension]?.snapshot()
    }

    fun getMonitorInfo(): NEDSpeedMonitorInfo {
        // Each history is an empty list when its dimension has no tracker.
        val systemHistory = dimensions["systemDimension"]?.getSpeedHistory()?.copySamples().orEmpty()
        val appHistory = dimensions["appDimension"]?.getSpeedHistory()?.copySamples().orEmpty()
        val cdnHistory = dimensions["cdnDimension"]?.getSpeedHistory()?.copySamples().orEmpty()
        val p2pHistory = dimensions["p2pDimension"]?.getSpeedHistory()?.copySamples().orEmpty()
        val musicHistory = dimensions["musicDimension"]?.getSpeedHistory()?.copySamples().orEmpty()
        val downHistory = dimensions["downDimension"]?.getSpeedHistory()?.copySamples().orEmpty()
        val downloadHistory = dimensions["downDimension"]?.getSpeedHistory()?.copySamples().orEmpty()
        return NEDSpeedMonitorInfo(
            systemHistory,
            appHistory,
            cdnHistory,
            p2pHistory,
            musicHistory,
            downHistory,
            downloadHistory
        )
    }

    /**
     * Returns an empty array instead of null when the dimension is not tracked.
     */
    fun getSpeedArray(dimension: String): FloatArray = dimensions[dimension]?.getSpeedHistory()?.copySamples()?.toFloatArray()
        ?: FloatArray(0)

}
