package com.netease.cloudmusic.live.ihybrid

/**
 * A pool of web views created ahead of use.
 */
interface IWebViewPool {
    /** Creates the pooled web views now. */
    fun prepare()
}
