package diagnose

import analysis.BundleChain

/**
 * One check of a network diagnosis: it writes its report into [diagnoseResult] and returns it, and
 * records what it found in the [BundleChain].
 */
abstract class BaseDiagnose {
    protected val diagnoseResult = StringBuilder()

    abstract suspend fun diagnose(analyse: BundleChain?): String
}
