// Stands in for the QQ login SDK's result listener (Tencent open SDK IUiListener); see QqApi.
package qqsdk;

public interface QqUiListener {
    void onComplete(Object response);

    void onError(QqUiError error);

    void onCancel();

    void onWarning(int code);
}
