/*
 * Base class whose protected constructor restricts creation to subclasses; it passes null to
 * BaseItem.
 */
package app.pelvidex.touch

import app.pelvidex.base.BaseItem

open class BarHostBase protected constructor() : BaseItem(null)
