/*
 * Reporting environments, each holding its lowercase string form in value.
 */
package app.monitor.chain

enum class ReportEnv(val value: String) {
    ONLINE("online"), UITEST("uitest"), OTHER("other")
}
