package app.request

/**
 * May return null, so callers must handle a missing final environment.
 */
interface EnvFormatter {

    /**
     * 格式化环境
     *
     * @param formatEnv 默认环境
     * @return 最终环境
     */
    fun format(formatEnv: String): String?
}
