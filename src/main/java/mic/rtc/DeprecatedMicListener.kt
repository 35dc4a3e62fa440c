/*
 * Empty marker interface, flagged deprecated so any new use draws a compiler warning.
 */
package mic.rtc

@Deprecated(message = "do not use anymore")
interface DeprecatedMicListener
