/*
 * Holds Param, which carries a parameter name plus realtime and logging flags.
 */
package com.netease.cloudmusic.abtest2

interface ABTestModels {
    data class Param(val name: String, val realtime: Boolean, val shouldLog: Boolean)
}
