/*
 * Lets an implementer expose a WebResult through one read-only property.
 */
package com.netease.cloudmusic.core.webview

interface Supplier2 {
    val result: WebResult
}
