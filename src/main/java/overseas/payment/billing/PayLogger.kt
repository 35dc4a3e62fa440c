package overseas.payment.billing

/**
 * Receives the billing flow's pay events (step, event, source, order, duration, extras), as
 * payment.PayModule.lazyInit hands it to the billing manager.
 */
interface PayLogger {
    fun logPayEvent(
        step: String,
        event: String,
        source: String,
        orderId: String,
        duration: Long,
        ext: Map<String, Any>
    )
}
