/*
 * Pairs a supplier's setup inputs with the service built for it.
 */
package anticheat

data class ServiceBean(val cheatModel: CheatModel, val service: AntiCheatService2)
