package app.stage;

/**
 * Reports a failed stage; stageName is only for display.
 */
public interface ErrorListener {
    /**
     * 异常回调,异常的定位不与LaunchInfo耦合
     * @param launchMode 启动模式
     * @param stageName 抛出异度的action,旨在提示
     * @param e 异常
     */
    void onError(LaunchMode launchMode, String stageName, Exception e);
}
