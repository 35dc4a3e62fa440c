package com.netease.cloudmusic.im

/**
 * A message that carries the user it concerns; getUser returns null when the payload has none.
 */
interface INeedUser {
    fun getUser(): Any?
}
