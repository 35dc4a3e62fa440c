package diagnose

import analysis.BundleChain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the added checks one after another off the main thread and reports their joined reports and
 * the analysis of what they found on the main thread, where the screen shows them. A check that
 * throws adds its error to the report.
 */
class Diagnoser {

    interface Listener {
        fun onDiagnoseFinished(diagnoseMessage: String, analysisInfo: String?)
    }

    private val diagnoses = mutableListOf<BaseDiagnose>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun add(diagnose: BaseDiagnose) {
        diagnoses.add(diagnose)
    }

    fun diagnose(listener: Listener, refer: String) {
        scope.launch {
            val analyse = BundleChain()
            val message = StringBuilder("refer: ").append(refer).append('\n')
            for (diagnose in diagnoses.toList()) {
                val result = try {
                    diagnose.diagnose(analyse)
                } catch (t: Throwable) {
                    "${diagnose.javaClass.simpleName} failed: $t\n"
                }
                message.append(result)
            }
            withContext(Dispatchers.Main) {
                listener.onDiagnoseFinished(message.toString(), analyse.analysis())
            }
        }
    }

    fun release() {
        scope.cancel()
        diagnoses.clear()
    }
}
