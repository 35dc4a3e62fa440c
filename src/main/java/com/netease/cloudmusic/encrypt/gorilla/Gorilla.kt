/*
 * A serializable value holding a circle time, a file string and a version; its toString prints at
 * most the first 10 characters of file.
 */
package com.netease.cloudmusic.encrypt.gorilla

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Gorilla(val circleTime: Int,
                   val file: String,
                   val version: Int) : Serializable {
    override fun toString(): String {
        // coerceAtMost keeps substring in range: a 25-character file prints its first 10
        // characters, and a 4-character one prints all 4.
        return "Gorilla(circleTime=$circleTime, file='${file.substring(0, 10.coerceAtMost(file.length))}', version=$version)"
    }

    companion object {
        private const val serialVersionUID: Long = 7298098763876512356
    }
}
