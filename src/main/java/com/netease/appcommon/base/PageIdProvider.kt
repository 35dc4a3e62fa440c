/*
 * Interface that exposes one read-only pageId string for implementers to supply.
 */
package com.netease.appcommon.base

interface PageIdProvider {

    val pageId: String
}
