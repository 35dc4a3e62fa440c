package com.netease.cloudmusic.ui.swipelayout

/**
 * Handed to CommonSwipeRefreshLayout.setScrollToTopAble by pages whose list can be scrolled back
 * to the top; the base layout ignores it.
 */
interface ScrollToTopListener
