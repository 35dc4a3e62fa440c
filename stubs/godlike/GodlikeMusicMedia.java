// Stands in for the Godlike share SDK's music media; see GodlikeApiFactory.
package godlike;

public class GodlikeMusicMedia extends GodlikeMedia {
    public String musicUrl;
    public String musicDataUrl;
}
