/*
 * Extends IPreloadApi with a contract for preloading RPC results for H5 pages. Interceptors
 * registered here see each native RPC result and report whether they consumed it. Page containers
 * and dispatcher factories are stored under an identifier string. That same identifier is later
 * used to look up the page's bridge dispatcher and its preloaded result.
 */
package com.netease.cloudmusic.live.webcache.api.preload.rpcPreloader

import app.jsbridge.event.WebBridgeCallback
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.live.api.preload.IPreloadApi
import com.netease.cloudmusic.live.api.preload.meta.RPCPreloadCallback
import app.jsbridge.ActionHandler
import app.jsbridge.BridgeProvider
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult

/**
 * Implementations must also provide every IPreloadApi member.
 */
interface IRpcPreloadApi : IPreloadApi {

    /**
     * rpc预拉去结果拦截器
     */
    fun registerRPCResultInterceptor(interceptor: ActionHandler)

    /**
     * 移除拦截器
     */
    fun removeRPCResultInterceptor(interceptor: ActionHandler)

    /**
     * 将结果提交给拦截器处理
     * @return  是否拦截
     */
    fun rpcResultIntercept(action: Int, result: NativeRpcResult): Boolean


    /**
     * 添加一个页面的容器bridge,供进入 H5 后使用
     */
    fun attachPageContainer(identify: String, container: WebBridgeCallback)

    /**
     * 获取某个页面 H5 的BridgeDispatcher
     */
    fun getPageDispatcher(identify: String): WebViewJSBridge?

    /**
     * 为某个页面添加BridgeDispatcher的工厂
     */
    fun addDispatcherFactory(identify: String, factory: BridgeProvider)

    /**
     * 获取到预拉取的结果
     */
    fun getRPCResult(
        identifier: String,
        msg: NativeRpcMessage?,
        callback: RPCPreloadCallback
    ): Boolean
}
