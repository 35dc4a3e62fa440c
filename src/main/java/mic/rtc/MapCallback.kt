/*
 * Single-method callback that hands its receiver a map of extra info keyed by string.
 */
package mic.rtc

interface MapCallback {
    fun onExtraInfo(map: Map<String, Any>)
}
