/*
 * Kinds of web or UI container that a bridge callback can report.
 */
package app.jsbridge.event

enum class WebType {
    NONE, RN, H5, WEBSOCKET, FLUTTER, COCOS, DSL, NATIVE
}
