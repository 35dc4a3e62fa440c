/*
 * Four page scene values with no attached data or behavior.
 */
package app.diagnose

enum class PageScene {

    MAIN,
    PLAY,
    OTHER,
    UNKNOWN;
}
