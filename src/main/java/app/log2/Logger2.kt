/*
 * Sink that writes one log line under a tag.
 */
package app.log2

interface Logger2 {

    fun write(
        tag: String,
        log: String
    )
}
