package app.update3

/**
 * Listener handed to UpdateManager.checkNewVersion for the end of a check. The manager only passes
 * it on to UpdateProcessListener; every caller passes null.
 */
interface AntiFraudLog
