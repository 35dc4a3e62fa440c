// Stands in for the APK channel reader library (package apk): what it read from an APK file.
package apk;

public final class ApkInfo {
    private final String channel;

    public ApkInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
