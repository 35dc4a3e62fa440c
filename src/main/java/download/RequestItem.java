package download;

/**
 * A name and value a GET request carries along with its URL, e.g. the A/B test group of a download.
 */
public class RequestItem {
    public final String name;
    public final String value;

    public RequestItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
