/*
 * Runtime exception that carries an integer code, with helpers that turn a failure into a short
 * tag for the message. The constructor taking a code and a throwable builds the message from the
 * code and the cause's tag, then attaches the cause. The code-only constructor gives a message
 * such as "code:404".
 */
package app.network.error;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

public class CodedException extends LibraryException {
    private int code;

    public int getCode() {
        return this.code;
    }

    public CodedException(int code) {
        this(code, "code:" + String.valueOf(code));
    }

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(int code, Throwable throwable) {
        this(code, formatMessage(code, throwable));
        initCause(throwable);
    }

    /**
     * Example: code 500 with a ConnectException gives "code: 500, error: conn", and a null
     * throwable gives "code: 500, ".
     */
    public static String formatMessage(int code, Throwable exception) {
        return "code: " + code + ", " + (exception != null ? errorTag(exception) : "");
    }

    public static String errorTag(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        if (throwable instanceof JSONException) {
            return "error: json";
        }
        // Subtypes are tested before their supertypes: ConnectException before SocketException,
        // and every IOException subtype before the final IOException check.
        if (throwable instanceof SocketTimeoutException) {
            // A timeout whose message contains "connect" is tagged ct; any other timeout,
            // including one with no message, is tagged st.
            return (throwable.getMessage() == null || !throwable.getMessage().contains("connect")) ? "error: st" : "error: ct";
        } else if (throwable instanceof ConnectException) {
            return "error: conn";
        } else {
            if (throwable instanceof ProtocolException) {
                return "error: protocol";
            }
            if (throwable instanceof SocketException) {
                return "error: socket";
            }
            if (throwable instanceof SSLException) {
                return "error: ssl";
            }
            if (throwable instanceof UnknownHostException) {
                return "error: unkonwnhost";
            }
            if (throwable instanceof IOException) {
                return "error: io";
            }
            // IgnoredCacheResponseException is a checked exception and not an IOException, so it
            // is tested after the I/O cases.
            return throwable instanceof IgnoredCacheResponseException ? "suppress: ignore cache response" : "error: unknown";
        }
    }
}
