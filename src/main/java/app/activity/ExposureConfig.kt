/*
 * Assembles exposure settings of params, position and report policy through a chained builder
 * whose setters each store one value and return the builder itself; build passes every stored
 * field to the private constructor, so anything never set stays null in the result.
 */
package app.activity

class ExposureConfig private constructor(
    val params: Map<String, Any>?,
    val position: Int?,
    val reportPolicy: ReportPolicy?,
    val exposureEndEnable: Boolean?
) {
    class Builder {
        private var params: Map<String, Any>? = null
        private var position: Int? = null
        private var reportPolicy: ReportPolicy? = null
        private var exposureEndEnable: Boolean? = null

        fun build(): ExposureConfig {
            return ExposureConfig(params, position, reportPolicy, exposureEndEnable)
        }

        fun setParams(params: Map<String, Any>): Builder {
            // Copies the map, so later edits to the caller's map do not change this builder or
            // configs built from it.
            this.params = HashMap(params)
            return this
        }

        fun setPosition(position: Int): Builder {
            this.position = position
            return this
        }

        fun setReportPolicy(reportPolicy: ReportPolicy): Builder {
            this.reportPolicy = reportPolicy
            return this
        }
    }
}
