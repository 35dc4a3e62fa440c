/*
 * One-method contract turning an input of type T into a result of type R.
 */
package com.netease.cloudmusic.live.api.preload.meta

/**
 * 统一执行器接口
 */
interface IExecutor<T, R> {
    fun execute(params: T): R
}
