// Stands in for the Godlike share SDK's send request; see GodlikeApiFactory.
package godlike;

public class GodlikeRequest {
    /** Where the share goes: 0 timeline, 1 session. */
    public int scene;
    public GodlikeMedia media;
    public String transaction;
}
