package app.customconfig

/**
 * Handed to CustomConfigInstaller with the app keys. CustomConfigImpl takes it but does not read
 * it, so it declares nothing.
 */
interface AppKeyAlias
