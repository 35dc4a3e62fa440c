// Stands in for the Godlike share SDK's media base (shared fields of every media kind); see GodlikeApiFactory.
package godlike;

public abstract class GodlikeMedia {
    public String title;
    public String description;
    public byte[] thumbData;
}
