package verify

/**
 * The listener IFaceVerify.launchFaceVerify reports to, once: whether the face passed, and the
 * verification token for the backend to check (empty when it did not pass or was cancelled).
 */
fun interface BundleChain {
    fun onResult(passed: Boolean, token: String)
}
