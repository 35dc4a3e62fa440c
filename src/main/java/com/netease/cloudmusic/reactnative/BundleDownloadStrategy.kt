package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

/**
 * One step of a bundle update chain (state check, download, delete, patch, unpack, clean, install,
 * verify). Each step overrides the hook of its kind; loadBundle runs the hooks in that order and
 * stops at the first non-zero code. process runs this step and, when it returns 0, the next one,
 * so the chain's result is 0 or the code of the step that failed.
 */
abstract class BundleDownloadStrategy {
    private var next: BundleDownloadStrategy? = null
    private var session: String = ""

    val sessionId: String
        get() = session

    /**
     * Also given to the steps already linked after this one.
     */
    fun setSessionId(sessionId: String) {
        session = sessionId
        next?.setSessionId(sessionId)
    }

    /**
     * Links next after this step; it takes this step's session id.
     */
    fun setNext(next: BundleDownloadStrategy?) {
        this.next = next
        next?.setSessionId(sessionId)
    }

    /**
     * The startup record this step reports to.
     */
    fun strategyName(): String = sessionId

    fun process(bundle: BundleMetaInfo): Int {
        val code = loadBundle(bundle)
        if (code != 0) {
            return code
        }
        return next?.process(bundle) ?: 0
    }

    open fun loadBundle(bundle: BundleMetaInfo): Int {
        var code = handle(bundle)
        if (code == 0) code = download(bundle)
        if (code == 0) code = deleteBundle(bundle)
        if (code == 0) code = applyPatch(bundle)
        if (code == 0) code = processBundle(bundle)
        if (code == 0) code = verifyAndInstall(bundle)
        return code
    }

    open fun handle(bundle: BundleMetaInfo): Int = 0

    open fun download(bundle: BundleMetaInfo): Int = 0

    open fun deleteBundle(bundle: BundleMetaInfo): Int = 0

    open fun applyPatch(bundle: BundleMetaInfo): Int = 0

    open fun processBundle(bundle: BundleMetaInfo): Int = 0

    open fun verifyAndInstall(bundle: BundleMetaInfo): Int = 0
}
