package step

/**
 * Holds the page step: the count of page exposures, read at the start of an exposure pass and
 * put back when a listener moved it on during the pass.
 */
object StepRegistry {

    @Volatile
    private var step: Int = 0

    fun currentStep(): Int = step

    fun restoreStep(step: Int) {
        this.step = step
    }
}
