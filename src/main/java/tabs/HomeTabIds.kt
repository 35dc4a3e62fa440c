package tabs

/**
 * Keys of the parts of the home tab pages.
 */
object HomeTabIds {
    /**
     * Key of the list helper of each SubHomeFragment. It is the page's main helper, so its view
     * model is the one SubHomeFragment reads with getViewModel("main").
     */
    const val SUB_HOME_ID = "main"
}
