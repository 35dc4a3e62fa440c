package base.scope

import coroutines.l0_2

/**
 * Open so subclasses share the one scope passed in.
 */
open class ScopeHolder(val scope: l0_2)
