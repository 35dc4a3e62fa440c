/*
 * Runtime exception whose text defaults to an app string resource and is replaced by the message
 * when that message is not blank; the Throwable constructor copies only the cause's message and
 * does not attach the cause.
 */
package app.network.error;

import app.util4.StringUtils;
import resources.StringIds;
import app.AppContext;

public class BaseRuntimeException extends RuntimeException {
    private String text = AppContext.getContext().getString(StringIds.defaultMessage);

    public String getText() {
        return this.text;
    }

    public BaseRuntimeException(String exception) {
        super(exception);
        if (StringUtils.isNotBlank(exception)) {
            this.text = exception;
        }
    }

    public BaseRuntimeException(Throwable cause) {
        this(cause.getMessage());
    }
}
