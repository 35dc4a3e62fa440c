/*
 * Invalidates a page chain when too many pages open or too much time passes. PageChain is the
 * ChainChecker facade: page adds, invalidation and validity reads all go to a DefaultChainChecker
 * built lazily on first use. An invalid flag inside that checker can only flip from valid to
 * invalid, and the listener fires only on that flip.
 */
package app.monitor.chain

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 用于检测短时间内打开页面数是否大于阈值
 */
class PageChain(
        val maxCount: Int,
        val mainPageName: String,
        private val maxTime: Long,
        val callback: DefaultChainChecker.InvalidListener? = null,
        private val startTime: Long = System.currentTimeMillis()
) : ChainChecker {

    /**
     * Created on first access with the constructor's callback; setInvalidListener later replaces
     * that callback.
     */
    val checker: DefaultChainChecker by lazy { DefaultChainChecker(maxCount, mainPageName, callback) }

    override fun setInvalidListener(callback: DefaultChainChecker.InvalidListener) {
        checker.setCallback(callback)
    }

    override fun addPage(name: String) {
        checker.addPage(name)
    }

    /**
     * For example, with maxTime 3000, an elapsedTime of 3000 stays valid, while 3001 invalidates
     * and returns true.
     */
    override fun checkTimeout(elapsedTime: Long) = if (elapsedTime > maxTime) {
        invalidate()
        true
    } else {
        false
    }

    override fun invalidate() {
        checker.setInvalid()
    }

    override fun isValid(): Boolean {
        return checker.isValid
    }

    class DefaultChainChecker(private val max: Int, private val mainPageName: String, private var callback: InvalidListener?) {

        private var list: MutableList<String> = ArrayList()
        private val bInvalid: AtomicBoolean = AtomicBoolean(false)

        private fun checkStatus(): Boolean {
            // && binds tighter than ||. With max 3 and mainPageName "main", the list [a, b, c] is
            // invalid, [main, b, c] is still valid, and any fourth page is invalid.
            if (list.size > max || list.size == max && !list.contains(mainPageName)) {
                setInvalid()
            }
            ActorContext.log("DefaultChainChecker -- checkStatus invalid = $bInvalid")
            return bInvalid.get()
        }

        @Synchronized
        fun addPage(name: String) {
            list.add(name)
            checkStatus()
        }

        val isValid: Boolean
            get() = !bInvalid.get()

        fun setCallback(c: InvalidListener?) {
            this.callback = c
        }

        fun setInvalid() {
            // compareAndSet lets only the first caller through, so onInvalid runs at most once per
            // checker, even across threads.
            if (bInvalid.compareAndSet(false, true)) {
                ActorContext.log("DefaultChainChecker -- real set invalid")
                bInvalid.set(true)
                callback?.onInvalid()
            }
        }

        interface InvalidListener {
            fun onInvalid()
        }
    }

}
