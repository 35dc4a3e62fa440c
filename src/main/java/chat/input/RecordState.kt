/*
 * Recording phases: in progress, finished successfully, or cancelled.
 */
package chat.input

enum class RecordState {
    RECORDING,
    SUCCESS,
    CANCEL;
}
