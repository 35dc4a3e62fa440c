package com.netease.cloudmusic.core.webview

/**
 * A bridge dispatcher of the older page kinds (IWebviewService.Music, IWebviewService.Look), as
 * IWebviewService.getLegacyDispatcher hands it out.
 */
interface ILegacyDispatcher
