package layout

/**
 * Lays out a dialog component inside its container. MarginLayoutHost components have none
 * (their getLayoutHelper is fixed to null).
 */
interface LayoutHelper
