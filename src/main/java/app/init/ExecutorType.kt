/*
 * Declares three plain constants, MAIN, ALL and OTHER, with no behaviour.
 */
package app.init

enum class ExecutorType {
    MAIN,
    ALL,
    OTHER
}
