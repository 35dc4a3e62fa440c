/*
 * Loads the native rn_lcp library once, when the companion object initializes, and exposes two
 * native checks that take rectangle arrays and a total area.
 */
package com.netease.cloudmusic.jscruntime

class Alg2SolutionUtils {
    companion object {
        init {
            System.loadLibrary("rn_lcp")
        }
    }

    /**
     * Implemented in the native `rn_lcp` library.
     */
    external fun isValidArea(rectangles: Array<IntArray>, totalArea: Long, rate: Double): Boolean

    external fun validProgress(rectangles: Array<IntArray>, totalArea: Long): Float
}
