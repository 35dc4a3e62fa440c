/*
 * Checked exception that adds nothing to BaseCheckedException except its own type.
 */
package app.network.error;

public class ExtendedCheckedException extends BaseCheckedException {
    public ExtendedCheckedException(String exception) {
        super(exception);
    }
}
