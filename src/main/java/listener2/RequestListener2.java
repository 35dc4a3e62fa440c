package listener2;

import androidx.annotation.Nullable;

/**
 * Outcome callbacks for one request. extras may be null in each, and a failure may come without a
 * throwable.
 */
public interface RequestListener2<P, T, M> {
    /**
     * 请求成功
     *
     * @param producerContext      一次完整的请求的相关数据
     * @param imageRequest 请求参数
     * @param extras       额外的数据
     */
    void onSuccess(P producerContext, T imageRequest, @Nullable M extras);

    /**
     * 请求失败
     *
     * @param producerContext      一次完整的请求的相关数据
     * @param imageRequest 请求参数
     * @param extras       额外的数据
     */
    void onFailure(P producerContext, T imageRequest, @Nullable M extras, @Nullable Throwable throwable);

    void onCancellation(P producerContext, T imageRequest, @Nullable M extras);

    /**
     * 校验，请求是否被取消？
     */
    boolean isCancelled();
}
