package app.monitor.chain

interface StartupChain : Cloneable, ChainRecord, ContinuousChain, StageChain {

    /**
     * 结束整条chain
     */
    fun endChainAt(realEndTime: Long)

    /**
     * 设置checker
     */
    fun setChecker(checker: ChainChecker)

    /**
     * 结束这整条chain
     */
    fun finishWithAction(realEndTime: Long, callback: (() -> Unit)?)

    /**
     * 异常结束
     */
    fun finishUnexpected(callback: (() -> Unit)?)

    /**
     * 添加额外信息
     */
    fun putExtra(key: String, value: String)

    fun appendChainABTestData(key: String)

    /**
     * Nullable, so callers must handle a chain with no extras.
     */
    val extras: MutableMap<String, String>?

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Exposes clone publicly through CloneAccessor and declares CloneNotSupportedException for
        // callers.
        return CloneAccessor.cloneChain(this)
    }

    /**
     * Object.clone is protected and cannot be called from an interface body, so implementations
     * get their shallow copy here.
     */
    object CloneAccessor {
        @Throws(CloneNotSupportedException::class)
        fun cloneChain(chain: StartupChain): Any {
            if (chain is LogChainImpl) {
                return chain.shallowCopy()
            }
            throw CloneNotSupportedException(chain.javaClass.name)
        }
    }
}
