/*
 * Checked exception that only passes its message to Exception.
 */
package app.network.error;

public class BaseCheckedException extends Exception {
    public BaseCheckedException(String exception) {
        super(exception);
    }
}
