/*
 * Resolves the API host and probes each returned address with InetAddress.isReachable, appending
 * one line per address. A failed lookup writes the error, marks an empty IP list in the
 * BundleChain and ends the section. An unreachable address is only written as no answer and flags
 * nothing.
 */
package diagnose

import analysis.BundleChain
import app.domain.DomainConfig
import java.net.InetAddress

/**
 * Whether the API host answers: its addresses and, for each, whether it is reachable.
 */
class PingDiagnose : BaseDiagnose() {
    override suspend fun diagnose(analyse: BundleChain?): String {
        diagnoseResult.append("--ping").append('\n')
        // Drops any port, so "host:8080" becomes "host".
        val host = DomainConfig.getInstance().apiDomain.substringBefore(':')
        val addresses = try {
            InetAddress.getAllByName(host).toList()
        } catch (t: Throwable) {
            diagnoseResult.append("$host: not resolved ($t)").append('\n')
            analyse?.setIpListEmpty(true)
            return diagnoseResult.toString()
        }
        for (address in addresses) {
            val start = System.currentTimeMillis()
            val reachable = try {
                // Waits up to 3000 ms per address, so the section can take that long for each one;
                // an exception counts as no answer.
                address.isReachable(3000)
            } catch (t: Throwable) {
                false
            }
            diagnoseResult.append("${address.hostAddress}: ")
                .append(if (reachable) "reachable in ${System.currentTimeMillis() - start} ms" else "no answer")
                .append('\n')
        }
        return diagnoseResult.toString()
    }
}
