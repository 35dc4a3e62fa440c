/*
 * Base class holding a CoroutineScope, given at construction, for subclasses to use.
 */
package base.scope

import kotlinx.coroutines.CoroutineScope

open class ScopeHolder(val scope: CoroutineScope)
