/*
 * Declares the client-side contract for reaching another process: bind to its remote service,
 * fetch a RemoteService for it on demand, and register callbacks that run once that connection
 * exists.
 */
package com.netease.cloudmusic.core.interprocess.interfaces

import android.content.Context
import com.netease.cloudmusic.INoProguard
import interprocess.RemoteService

interface IProcessService : INoProguard {

    /**
     * 绑定远端的Service, 使[ProcessServiceImpl]可以查询到[RemoteService]对象
     */
    fun bindRemote(context: Context, processName: String)

    /**
     * 查询远端服务的Invoker, 如果尚未连接或者连接已断开, 会主动调用[bindRemote]尝试绑定
     */
    fun queryInvoker(processName: String): RemoteService

    /**
     * 添加一个监听器, 如果远端服务已经连接, 那么会直接回调给当前线程
     */
    fun addConnectedListener(processName: String, listener: (processName: String) -> Unit)
}
