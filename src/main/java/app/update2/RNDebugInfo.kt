/*
 * Mutable pair of a message text and its level, with SUCCESS as the default level.
 */
package app.update2

data class RNDebugInfo(var messageInfo: String = "", var code: MessageLevel = MessageLevel.SUCCESS)
