/*
 * Contract for objects that can be brought back to their initial state through reset().
 */
package com.netease.cloudmusic.reactnative

interface Resettable {
    fun reset()
}
