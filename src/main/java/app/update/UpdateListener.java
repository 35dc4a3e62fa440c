package app.update;

/**
 * Progress of one update check, reported by UpdateController and UpdateManager.
 */
public interface UpdateListener {
    /** The server has no newer version; isFromManul tells whether the user asked for the check. */
    void onLatestVersion(boolean isFromManul);

    void onCheckStart();

    /** The update info could not be fetched. */
    void onCheckFailed();

    void onCheckCancel();

    /** A forced update dialog was dismissed. */
    void onDialogDismissed();

    /** The apk download has started. */
    default void onDownloadStart() {
    }

    /** The apk download has finished successfully. */
    default void onDownloadFinished() {
    }
}
