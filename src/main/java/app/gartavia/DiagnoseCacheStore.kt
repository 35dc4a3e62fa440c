package app.gartavia

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Diagnosis ids and the last diagnosis conclusion seen per network environment (network type,
 * gateway, address, first DNS, VPN and proxy joined into one key).
 */
object DiagnoseCacheStore {

    private val envResults = ConcurrentHashMap<String, String>()

    /**
     * A fresh id for a diagnosis that the caller did not name.
     */
    fun generateDiagnoseId(): String = UUID.randomUUID().toString().replace("-", "")

    /**
     * The conclusion stored for networkEnv, or null when that environment has none.
     */
    fun queryCache(networkEnv: String): String? = envResults[networkEnv]
}
