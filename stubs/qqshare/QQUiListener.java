// Stands in for the QQ share SDK's result listener (Tencent open SDK IUiListener); see QQShareApi.
package qqshare;

public interface QQUiListener {
    void onComplete(Object response);

    void onError(QQUiError error);

    void onCancel();
}
