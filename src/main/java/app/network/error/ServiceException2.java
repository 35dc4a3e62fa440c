/*
 * Library runtime exception that adds only a distinct type to catch.
 */
package app.network.error;

public class ServiceException2 extends LibraryException {
    public ServiceException2(String result) {
        super(result);
    }
}
