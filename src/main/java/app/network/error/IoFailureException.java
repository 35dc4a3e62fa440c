/*
 * IOException subtype carrying only a message, so I/O handlers catch it.
 */
package app.network.error;

import java.io.IOException;

public class IoFailureException extends IOException {
    public IoFailureException(String message) {
        super(message);
    }
}
