/*
 * Library runtime exception that adds only a distinct type to catch.
 */
package app.network.error;

public class ServerException extends LibraryException {
    public ServerException(String result) {
        super(result);
    }
}
