/*
 * Sends one GET to the configured API URL, with a 10-second limit on the whole call, and appends
 * the status code and elapsed milliseconds. Any exception, a timeout included, is written in place
 * of the status and marks the API unreachable in the BundleChain.
 */
package diagnose

import analysis.BundleChain
import app.domain.DomainConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * A plain HTTP request to the API: the status it answers with and how long it took.
 */
class HttpDiagnose : BaseDiagnose() {
    override suspend fun diagnose(analyse: BundleChain?): String {
        diagnoseResult.append("--http").append('\n')
        val url = DomainConfig.getInstance().apiUrl
        val client = OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build()
        val start = System.currentTimeMillis()
        try {
            // use closes the response. Any status, 500 included, counts as reached.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                diagnoseResult.append("$url: ${response.code} in ${System.currentTimeMillis() - start} ms").append('\n')
            }
        } catch (t: Throwable) {
            diagnoseResult.append("$url: failed ($t)").append('\n')
            analyse?.setApiUnreachable(true)
        }
        return diagnoseResult.toString()
    }
}
