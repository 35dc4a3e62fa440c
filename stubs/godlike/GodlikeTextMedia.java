// Stands in for the Godlike share SDK's text media; see GodlikeApiFactory.
package godlike;

public class GodlikeTextMedia extends GodlikeMedia {
    public String text;
}
