package com.netease.cloudmusic.module.reactnative.webview

/**
 * Supplies the web fragments an RN page embeds. RNHost hands its provider to ReactNativeBridge,
 * keyed by the page's activity, so modules of that page can find it.
 */
interface IRNWebFragmentProvider
