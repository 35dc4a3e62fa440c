// Stands in for the Godlike (NetEase Dashen) share SDK's API, under the package name the app imports.
package godlike;

public interface GodlikeApi {
    boolean isAppInstalled();

    boolean isApiSupported();

    boolean sendRequest(GodlikeRequest request);
}
