package app.monitor.chain

/**
 * Names five stage categories, with UNDEFINED as the catch-all.
 */
enum class StageType {
    LAUNCH,
    AD,
    VIP,
    MAIN_PAGE,
    UNDEFINED
}
