/*
 * Receives an exception that a caller has caught and hands it on.
 */
package app.bundle;

public interface ExceptionHandler
{
    void handleException(Exception e);
}
