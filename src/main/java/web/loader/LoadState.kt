/*
 * Stages that a single URL load reports through WebLoadManager.updateState.
 */
package web.loader

enum class LoadState {
    PENDING,
    REQUEST,
    SUCCESS,
    FAILED
}
