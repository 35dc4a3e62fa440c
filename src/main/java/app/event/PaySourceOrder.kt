/*
 * Wraps a nullable order id, carried by the pay order observer.
 */
package app.event

data class PaySourceOrder(val orderId: String? = "")
