package coroutines

/**
 * Abstract dispatcher base that adds nothing to AbstractDispatcher.
 */
abstract class DispatcherBase : AbstractDispatcher()
