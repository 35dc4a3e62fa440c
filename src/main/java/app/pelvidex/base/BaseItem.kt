package app.pelvidex.base

/**
 * Base of the bar's touch helpers (app.pelvidex.touch.BarHostBase), which pass null to it.
 */
open class BaseItem(item: Any?)
