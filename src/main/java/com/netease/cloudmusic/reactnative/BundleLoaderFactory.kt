/*
 * Single-method factory that turns a possibly null JS bundle path into a ReactInstanceHolder.
 */
package com.netease.cloudmusic.reactnative

fun interface BundleLoaderFactory {
    fun createLoader(jsBundleFile: String?): ReactInstanceHolder
}
