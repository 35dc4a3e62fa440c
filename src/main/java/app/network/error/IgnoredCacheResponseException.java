/*
 * Checked exception that CodedException.errorTag maps to a suppress tag instead of an error tag.
 */
package app.network.error;

public class IgnoredCacheResponseException extends BaseCheckedException {
    private static final long serialVersionUID = 8075490833047027590L;

    public IgnoredCacheResponseException(String string) {
        super(string);
    }
}
