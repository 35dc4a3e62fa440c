/*
 * Event marking a session as read up to a given time, with code 5.
 */
package app.session3

class ReadEvent(val sessionId: String, val time: Long) : MessageEvent(5, "")
