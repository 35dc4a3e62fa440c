package app.update;

/**
 * What UpdateController does once a newer version is found: download at once, download at once
 * only on Wi-Fi, or show the update info first.
 */
public enum UpdatePattern {
    DownloadFirst,
    WifiDownloadFirst,
    ShowUpdateInfoFirst
}
