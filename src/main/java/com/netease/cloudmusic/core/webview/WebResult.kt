package com.netease.cloudmusic.core.webview

/**
 * What a web page screen exposes through Supplier2 to the statistic and performance modules.
 */
interface WebResult
