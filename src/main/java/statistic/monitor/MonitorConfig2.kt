/*
 * Read-only pair of a log processor and an optional upload switch, filled through Builder and
 * copied into the config when it is constructed.
 */
package statistic.monitor

import com.netease.cloudmusic.core.statistic.FeatureSwitch

class MonitorConfig2(builder: Builder) {

    val uploadInterceptor: FeatureSwitch?

    val processor: LogProcessor?

    init {
        processor = builder.processor
        uploadInterceptor = builder.uploadInterceptor
    }

    class Builder {

        var processor: LogProcessor? = null
            private set

        var uploadInterceptor: FeatureSwitch? = null
            private set

        fun setProcessor(processor: LogProcessor): Builder {
            this.processor = processor
            return this
        }

        /**
         * Unlike setProcessor, this accepts null, which clears a switch set earlier.
         */
        fun setUploadInterceptor(uploadInterceptor: FeatureSwitch?): Builder {
            this.uploadInterceptor = uploadInterceptor
            return this
        }
    }
}
