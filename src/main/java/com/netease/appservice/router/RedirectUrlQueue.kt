package com.netease.appservice.router

import java.util.ArrayDeque

/**
 * Description: 重定向队列
 **/
class RedirectUrlQueue {

    companion object {

        /**
         * One process-wide FIFO: add appends at the tail, and pool takes from the head or returns
         * null when empty.
         */
        val urls: ArrayDeque<RedirectUrl> = ArrayDeque()

        fun add(url: RedirectUrl) {
            urls.addLast(url)
        }

        fun pool(): RedirectUrl? {
            return urls.pollFirst()
        }
    }
}
