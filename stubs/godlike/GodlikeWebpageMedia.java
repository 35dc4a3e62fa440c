// Stands in for the Godlike share SDK's web page media; see GodlikeApiFactory.
package godlike;

public class GodlikeWebpageMedia extends GodlikeMedia {
    public String webpageUrl;
}
