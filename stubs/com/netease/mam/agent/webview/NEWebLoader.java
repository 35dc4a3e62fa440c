// Stands in for the APM agent's WebView loader (com.netease.mam.agent.webview.NEWebLoader), which
// installs a page's WebViewClient through its own monitoring hook. Without the agent the client is
// set on the WebView directly.
package com.netease.mam.agent.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NEWebLoader {

    private NEWebLoader() {
    }

    /**
     * A null WebView is ignored.
     */
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }
}
