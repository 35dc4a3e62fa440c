/*
 * runSpeedTest reads the url on the IO dispatcher until the stream ends or the time limit passes.
 * It turns the byte count into NetworkSpeed values with toSpeed and hands them to the NetDiagnose.
 * The global speed is set only when the device counters work.
 */
package app.gartavia

import android.net.TrafficStats
import app.diagnose3.NetDiagnose
import app.diagnose3.NetworkDiagnoseConfig
import app.diagnose3.NetworkSpeed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Speed test step: downloads the configured speed test url for at most
 * NetworkDiagnoseConfig.speedTestTimeout seconds. The bytes this download read give the app speed;
 * the device's total received bytes over the same time give the global speed.
 */
class ActorEvent {

    suspend fun runSpeedTest(diagnose: NetDiagnose, url: String) = withContext(Dispatchers.IO) {
        if (url.isEmpty()) {
            return@withContext
        }
        // speedTestTimeout is in seconds, so 5 gives 5000 ms. That limit is the connect timeout,
        // the read timeout and the loop deadline. The deadline is checked only between reads.
        val limitMs = NetworkDiagnoseConfig.speedTestTimeout * 1000
        // The device counter is read before connecting, so connection setup traffic counts toward
        // the global speed.
        val totalStart = TrafficStats.getTotalRxBytes()
        val start = System.currentTimeMillis()
        var read = 0L
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = limitMs.toInt()
            connection.readTimeout = limitMs.toInt()
            connection.inputStream.use { input ->
                val buffer = ByteArray(8 * 1024)
                while (System.currentTimeMillis() - start < limitMs) {
                    val n = input.read(buffer)
                    if (n < 0) {
                        break
                    }
                    read += n
                }
            }
        } finally {
            connection.disconnect()
        }
        // Clamped to 1 ms so toSpeed never divides by zero.
        val elapsed = (System.currentTimeMillis() - start).coerceAtLeast(1)
        diagnose.setAppSpeed(toSpeed(read, elapsed))
        val totalEnd = TrafficStats.getTotalRxBytes()
        // TrafficStats answers UNSUPPORTED (-1) where the counters are unavailable.
        if (totalStart >= 0 && totalEnd >= totalStart) {
            diagnose.setGlobalSpeed(toSpeed(totalEnd - totalStart, elapsed))
        }
    }

    private fun toSpeed(bytes: Long, elapsedMs: Long): NetworkSpeed {
        val speed = NetworkSpeed()
        // Worked example: 3,145,728 bytes in 2000 ms gives 1,572,864 B/s, shown as "1.5 MB/s".
        // Locale.US keeps the decimal point a dot.
        speed.bytesPerSecond = bytes * 1000f / elapsedMs
        speed.speedText = when {
            speed.bytesPerSecond >= 1024 * 1024 ->
                String.format(Locale.US, "%.1f MB/s", speed.bytesPerSecond / (1024 * 1024))
            speed.bytesPerSecond >= 1024 -> String.format(Locale.US, "%.1f KB/s", speed.bytesPerSecond / 1024)
            else -> String.format(Locale.US, "%.1f b/s", speed.bytesPerSecond)
        }
        return speed
    }
}
