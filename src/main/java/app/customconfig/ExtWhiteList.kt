package app.customconfig

/**
 * Handed to CustomConfigInstaller by the app at start-up. The deprecated CustomConfigImpl
 * constructor that takes it no longer reads it, so it declares nothing.
 */
interface ExtWhiteList
