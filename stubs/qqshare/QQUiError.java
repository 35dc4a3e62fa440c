// Stands in for the QQ share SDK's error (Tencent open SDK UiError); see QQShareApi.
package qqshare;

public class QQUiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public QQUiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
