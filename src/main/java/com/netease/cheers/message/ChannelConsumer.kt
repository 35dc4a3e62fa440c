/*
 * Runs one coroutine, launched at construction, that takes items from an internal Channel in send
 * order and hands each to the receiver callback if one was given, otherwise to the overridable
 * onReceive. A failing item is printed and, in debuggable builds, passed to the default uncaught
 * handler, and then the loop moves on to the next item.
 */
package com.netease.cheers.message

import app.util4.AppUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * 基于 Channel 的消息消费者，消息按发送顺序依次处理
 * 消费方式:
 * 1. receiver
 * 2. onReceive
 */
open class ChannelConsumer<Data>(
    val scope: CoroutineScope, // coroutine scope
    val capacity: Int = 0, // 处理缓存队列
    val receiver: ((ChannelConsumer<Data>, Data) -> Unit)? = null, // 消费逻辑回调,receiver有值则优先使用receiver接收消息
) {

    /**
     * With capacity 0 the channel is a rendezvous, so send suspends until the loop takes the item.
     */
    val channel: Channel<Data> = Channel(capacity)

    init {
        scope.launch {
            //如果Channel关闭，iterator结束
            for (event in channel) {
                try {
                    receive(event)// 接收event
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (AppUtils.isDebuggable()) {
                        // Cancellation exceptions are only printed and never forwarded to the
                        // handler.
                        if (e !is CancellationException// 不上报CancellationException及子类
                        ) {
                            val thread = Thread.currentThread()
                            val uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
                            uncaughtExceptionHandler?.uncaughtException(thread, e)// 抛出异常
                        }
                    }
                }
            }
        }
    }

    /**
     * 接收消息
     * @param data [Data] the message type
     */
    open suspend fun onReceive(data: Data) {

    }

    open suspend fun receive(data: Data) {
        if (receiver == null) {
            onReceive(data)// 消息接收
        } else {
            receiver.invoke(this, data)// 消息接收
        }
    }

    /**
     * 发送消息
     * @param data [Data] the message type
     */
    suspend fun send(data: Data) {
        channel.send(data)// 发送消息
    }


}
