/*
 * Declares a single logging callback that accepts a possibly null message.
 */
package com.netease.cloudmusic.actor.v2

interface Logger2 {
    fun log(message: String?)
}
