/*
 * Parses a page URL and passes it through a fixed chain of query-parameter handlers for toolbar,
 * status bar, navigation bar and keyboard behaviour, followed by any extra handlers passed in. The
 * chain is built lazily on the first non-empty handleUrl call, so the delegate and builder must be
 * usable by then.
 */
package app.uri.handler

import android.net.Uri
import android.text.TextUtils
import app.systembar.ActivityToolbarBuilder
import app.systembar.ActivityToolbarDelegate
import app.systembar.ToolbarActionListener
import com.netease.cloudmusic.common.framework2.base.BiPageActivity

/**
 * uri哨兵
 */
class UrlRouter<T>(
        immersive: ActivityToolbarDelegate<T, ActivityToolbarBuilder<T>>,
        config: ActivityToolbarBuilder<T>,
        handlers: List<UriHandler>? = null)
        where T : BiPageActivity, T : ToolbarActionListener {

    /**
     * Built-in handlers come first, so caller-supplied handlers always sit last in the order
     * handed to UriHandlerChain.
     */
    private val router: UriHandlerChain by lazy {
        arrayListOf<UriHandler>().apply {
            add(TintColorHandler(immersive, config))
            add(NmStyleHandler(immersive))
            add(TopBarColorHandler(immersive))
            add(FullScreenHandler(immersive))
            add(AdjustHandler(immersive))
            add(KeyboardActionHandler(immersive))
            add(StatusBarTypeHandler(immersive))
            add(NavBarColorHandler(immersive))
            if (handlers != null) addAll(handlers)
        }.run {
            UriHandlerChain(this)
        }
    }

    fun handleUrl(url: String) {
        // An empty URL returns before the chain is built.
        if (TextUtils.isEmpty(url)) return
        val uri: Uri = Uri.parse(url)
        router.dispatch(uri)
    }
}
