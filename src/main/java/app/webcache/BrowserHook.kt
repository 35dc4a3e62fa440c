package app.webcache

import app.config4.WebPageHost
import app.webview.DelegatingWebViewClient
import app.webview.WebChromeChain

/**
 * 外部监听 web browser 变化的接口
 */
interface BrowserHook {
    /**
     * Web 内嵌 Page 地址发生变化
     * @param url url
     */
    fun onUrlChanged(url: String)

    /**
     * 退出整个 Host
     * @param host browser control host
     */
    fun onHostClosed(host: WebPageHost)

    /**
     * 组装 chrome 与 client 的 hook，返回替换后的 chrome 与 client
     */
    fun attach(
        host: WebPageHost,
        chrome: WebChromeChain,
        client: DelegatingWebViewClient
    ): Pair<WebChromeChain, DelegatingWebViewClient>

}
