/*
 * Sealed base for dispatchers that are also NimTokenFetcher, whose immediate variant must itself
 * be a HandlerDispatcher.
 */
package app.dispatch

import coroutines.CoroutineDispatcher
import coroutines.NimTokenFetcher

public sealed class HandlerDispatcher : CoroutineDispatcher(), NimTokenFetcher {
  public abstract override val immediate: HandlerDispatcher
}
