package com.netease.appcommon.rn.ui

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.netease.appcommon.ui.PageLoadingView

/**
 * The native page loading view, for JS pages that show their own loading state.
 */
class ReactPageLoadingViewManager : SimpleViewManager<PageLoadingView>() {

    override fun getName(): String = "ReactPageLoadingView"

    override fun createViewInstance(reactContext: ThemedReactContext): PageLoadingView = PageLoadingView(reactContext)
}
