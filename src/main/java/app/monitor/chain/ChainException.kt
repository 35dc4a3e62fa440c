/*
 * Unchecked exception for chain errors that carries only a message.
 */
package app.monitor.chain

class ChainException(ems: String) : RuntimeException(ems)
