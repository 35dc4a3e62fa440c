/*
 * Stores an initialized flag and holds an optional RNStartupProvider that can be attached and read
 * back.
 */
package app.bridge

import com.netease.cloudmusic.core.reactnative.RNStartupProvider

interface StartupHolder {
    fun setInitialized(initialized: Boolean)
    fun attachProvider(provider: RNStartupProvider?)
    fun getStartupProvider(): RNStartupProvider?
}
