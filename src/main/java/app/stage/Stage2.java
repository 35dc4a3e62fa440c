package app.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.ElteZoGuard;

/**
 *
 * @param <Config> 配置项
 */
public interface Stage2<Config> {

    /**
     * Unlike launch and shutdown, these hooks receive the config directly and cannot move the
     * chain.
     */
    void prepare(LaunchMode launchMode, @NonNull Config config) throws Exception;

    /**
     * 开始Launch行为
     * @param launchMode    启动模式
     * @param forwardChain  有序的尾递归链表,可以不以顺序的方式调用,请保证调用{@link Chain#proceed(LaunchMode, Config)}即可
     * @throws Exception    启动出现异常
     */
    void launch(LaunchMode launchMode, @NonNull Chain<Config> forwardChain) throws Exception;

    void initialize(LaunchMode launchMode, @NonNull Config config) throws Exception;

    void setListener(@Nullable ElteZoGuard listener);

    void release(LaunchMode launchMode, @NonNull Config config) throws Exception;

    /**
     * 关闭
     * @param launchMode    启动模式
     * @param reverseChain  tail recursive call
     * @throws Exception    关闭出现异常
     */
    void shutdown(LaunchMode launchMode, @NonNull Chain<Config> reverseChain) throws Exception;

    /**
     * Each link is bound to one position. getConfig returns the config it was built with, and
     * proceed runs the next stage: up the list going forward, down it going in reverse.
     */
    interface Chain<Config>{
        @NonNull
        Config getConfig();

        /**
         * 尾递归调用
         * @param launchMode    模式
         * @param config        配置
         * @throws Exception 异常回调
         */
        void proceed(LaunchMode launchMode, @NonNull Config config) throws Exception;
    }
}
