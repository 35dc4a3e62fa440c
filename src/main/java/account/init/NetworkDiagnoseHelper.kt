/*
 * Runs ping, DNS, connectivity and HTTP checks in that order through one lazily built Diagnoser.
 * When they finish, it logs the report and writes it on the IO dispatcher to a timestamped text
 * file under the cache's diagnose/network folder.
 */
package account.init

import app.log2.DebugLog
import app.storage.CacheManager
import com.netease.cloudmusic.network.deteck.diagnose.DnsDiagnose
import diagnose.ConnectivityDiagnose
import diagnose.Diagnoser
import diagnose.HttpDiagnose
import diagnose.PingDiagnose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.buffer
import okio.sink
import java.io.File

object NetworkDiagnoseHelper {
    private val diagnoser by lazy {
        Diagnoser().apply {
            add(PingDiagnose())
            add(DnsDiagnose())
            add(ConnectivityDiagnose())
            add(HttpDiagnose())
        }
    }

    fun runDiagnose() {
        diagnoser.diagnose(object : Diagnoser.Listener {
            // Runs on the Diagnoser's callback thread. Only the file work is moved to IO.
            override fun onDiagnoseFinished(diagnoseMessage: String, analysisInfo: String?) {
                DebugLog.logMessage("NetworkDiagnose", diagnoseMessage)
                GlobalScope.launch(Dispatchers.IO) {
                    val dir = File(CacheManager.getDirPath("diagnose"), "network")
                    // mkdirs also creates any missing parent folders under the cache path.
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val diagnoseFile =
                        File(dir, System.currentTimeMillis().toString() + "_networkDiagnose.txt")
                    // createNewFile returns false if a file with the same millisecond name already
                    // exists, and then nothing is written.
                    if (diagnoseFile.createNewFile()) {
                        val sink = diagnoseFile.sink().buffer()
                        sink.writeUtf8(diagnoseMessage)
                        sink.flush()
                        sink.close()
                    }
                    // Runs whether or not the file was written.
                    diagnoser.release()
                }
            }
        }, "refer_detect")
    }
}
