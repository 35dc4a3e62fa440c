/*
 * Supplies two fixed relative API paths, for the latest download and upgrade.
 */
package app.update;

public class UpdateUrls {
    public static String getLatestPath() {
        return "package/download/latest";
    }

    public static String getUpgradePath() {
        return "android/upgrade/get";
    }
}
