/*
 * Base for the library runtime exceptions, adding an error type that stays 0 until setErrorType
 * assigns one.
 */
package app.network.error;

public class LibraryException extends BaseRuntimeException {
    private int errorType;

    public void setErrorType(int type) {
        this.errorType = type;
    }

    public LibraryException(String result) {
        super(result);
    }

    public LibraryException(Throwable throwable) {
        super(throwable);
    }
}
