/*
 * Contract for collecting the pages opened in a chain and deciding, by page count or elapsed time,
 * whether the chain is still valid.
 */
package app.monitor.chain

/**
 * 用于检测chain
 */
interface ChainChecker {

    fun setInvalidListener(callback: PageChain.DefaultChainChecker.InvalidListener)

    fun addPage(name: String)

    fun isValid(): Boolean

    fun checkTimeout(time: Long): Boolean

    fun invalidate()

}
