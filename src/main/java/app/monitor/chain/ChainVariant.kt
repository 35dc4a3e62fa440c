package app.monitor.chain

/**
 * Chain variants, each holding a fixed three-character code string in value.
 */
enum class ChainVariant(val value: String) {
    NORMAL("000"), WITH_AD("001"), WITH_VIP("002")
}
