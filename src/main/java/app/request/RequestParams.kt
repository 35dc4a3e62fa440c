/*
 * Gathers request settings through a chained builder whose setters return the builder itself; the
 * app key and environment formatter stay null unless set, and the query starts empty.
 */
package app.request

/**
 * App版本信息
 *
 * @property appKey   应用标识
 * @property envCustom 自定义环境
 * @property query    个人查询参数
 */
class RequestParams private constructor(
        val appKey: String?,
        val envCustom: EnvFormatter?,
        val query: Map<String, String>,
        /**
         * 是否在网络请求拼接公参，默认 true
         */
        val isAppendIdleParams: Boolean

) {
    // 套用建造者模式
    class Builder {
        // 可 or 不可定制化属性
        private var appKey: String? = null
        private var envCustom: EnvFormatter? = null

        // 可定制化属性
        private val query = HashMap<String, String>()
        private var appendIdleParams = true

        /**
         * 不可定制属性 · 建造者实例化
         *
         * @return [RequestParams] 实例化
         */
        fun build(): RequestParams {
            // The builder's own query map is handed over, not a copy, so queries added through
            // this builder after build also show in that instance.
            return RequestParams(appKey, envCustom, query, appendIdleParams)
        }

        fun setAppKey(appKey: String): Builder {
            this.appKey = appKey
            return this
        }

        fun setAppendIdleParams(isAppendIdleParams: Boolean): Builder {
            this.appendIdleParams = isAppendIdleParams
            return this
        }

        fun setEnvCustom(envCustom: EnvFormatter): Builder {
            this.envCustom = envCustom
            return this
        }

        /**
         * Merges into the existing entries; a repeated key takes the newer value, e.g. adding a=1
         * then a=2 leaves a=2.
         */
        fun addQuery(query: Map<String, String>): Builder {
            this.query.putAll(query)
            return this
        }
    }
}
