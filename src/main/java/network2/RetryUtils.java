/*
 * Builds a retried OkHttp request tagged with an X-NAPM-RETRY header that records the retry key
 * and attempt number, falling back to simpler header values when the builder rejects one.
 */
package network2;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.core.statistic.IStatistic;

import java.io.IOException;

import okhttp3.Request;
import app.ServiceFacade;

public class RetryUtils {
    public static Request buildRetryRequest(Request.Builder requestBuilder, String retryKey, int retryCount) {
        return buildRetryRequestWithError(requestBuilder, retryKey, retryCount, null);
    }

    public static Request buildRetryRequestWithError(Request.Builder requestBuilder, String retryKey, int retryCount, @Nullable IOException error) {
        if (requestBuilder == null) {
            return null;
        }
        String retryType;
        Request retryRequest;
        try {
            // E.g. key "timeout" and count 2 give "timeout_2".
            String retryValue = retryKey + "_" + retryCount;
            retryType = escapeNonAscii(retryValue);
            // addHeader changes the caller's builder, so a header added here stays on it.
            retryRequest = requestBuilder.addHeader("X-NAPM-RETRY", retryType).build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            IStatistic statistic = ServiceFacade.getService(IStatistic.class);
            statistic.logDevBI("retryexception", "value", retryKey);
            // Second try uses the error's class name, or "illegalArgumentException" when no error
            // was given; if that fails too, the request is built without the header and "null" is
            // logged.
            retryType = error != null ? error.getClass().getSimpleName() : "illegalArgumentException";
            try {
                retryRequest = requestBuilder.addHeader("X-NAPM-RETRY", retryType).build();
            } catch (IllegalArgumentException in) {
                in.printStackTrace();
                statistic.logDevBI("retryexception", "value", "null");
                retryRequest = requestBuilder.build();
                retryType = "null";
            }
        }
        NetLog.debugWithTag("RetryUtils", "url: " + retryRequest.url() + ", retryType:" + retryType);
        return retryRequest;
    }

    private static String escapeNonAscii(String origin) {
        StringBuffer output = new StringBuffer();
        final int len = origin.length();
        for (int i = 0; i < len; i++) {
            char ch = origin.charAt(i);
            if (ch >= 0x20 && ch < 0x7F || ch == '\t') {
                output.append(ch);
            } else {
                output.append("\\u" + Integer.toHexString(ch));
            }
        }
        return output.toString();
    }

}
