package app.contact.query

/**
 * A message whose look depends on its send status and attachment status (an audio message shows
 * its download and read state, for example). Session lists refresh the last message when either
 * status changes only for these. Declares no members.
 */
interface StatefulMessage
