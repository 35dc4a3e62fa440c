/*
 * Names the two chat input modes, text and audio.
 */
package chat.input

enum class InputMode {
    Text,
    Audio
}
