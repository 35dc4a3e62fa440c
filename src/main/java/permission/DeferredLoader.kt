package permission

/**
 * Work held back until the launch flow (privacy prompt and launch permissions) has finished; the
 * launcher calls it once that flow completes.
 */
interface DeferredLoader {
    fun loadDeferred()
}
