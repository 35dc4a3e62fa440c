package base

/**
 * Visibility of a page's web content as its host reports it.
 */
open class WebContentVisibility
