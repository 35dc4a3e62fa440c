package base

/**
 * A fragment or activity hosting web content that can tell how visible that content is.
 */
interface IWebContentVisibilityOwner {
    val webContentVisibility: WebContentVisibility?
}
