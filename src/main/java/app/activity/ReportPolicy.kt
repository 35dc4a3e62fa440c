package app.activity

/**
 * Which events a tracked node reports: everything, only the exposure (start) event, or nothing.
 */
enum class ReportPolicy {
    REPORT_POLICY_ALL,
    REPORT_POLICY_EXPOSURE,
    REPORT_POLICY_NONE
}
