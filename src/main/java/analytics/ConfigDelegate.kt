/*
 * Forwards every Config2 property and toString to the wrapped configuration. The flags, timeout,
 * patterns and oid set pass through untouched, so a null timeout or pattern reaches callers as it
 * is. Only the dynamic params provider, logger, reporter and formatter go through
 * BaseUtils.nullAs, each paired with a matching Default* implementation.
 */
package analytics

import app.activity.ReportPolicy
import app.datareport.DynamicParams
import app.datareport.Formatter
import app.datareport.Logger2
import app.datareport.ReferStrategy
import app.datareport.Reporter
import app.datareport.defaults.DefaultDynamicParamsProvider
import app.datareport.defaults.DefaultFormatter
import app.datareport.defaults.DefaultLogger
import app.datareport.defaults.DefaultReporter
import app.util.BaseUtils
import java.util.HashSet
import java.util.regex.Pattern

class ConfigDelegate(private val configuration: Config2) : Config2() {

    override val isToggleOn: Boolean
        get() = configuration.isToggleOn

    override val isSwitchOn: Boolean
        get() = configuration.isSwitchOn

    override val isDryRun: Boolean
        get() = configuration.isDryRun

    override val isEnabled: Boolean
        get() = configuration.isEnabled

    override val reportPolicy: ReportPolicy
        get() = configuration.reportPolicy

    override val referStrategy: ReferStrategy
        get() = configuration.referStrategy

    /**
     * The Default* argument is constructed on every read, before nullAs runs, even when the
     * wrapped configuration supplies its own instance; the same holds for the three getters below.
     */
    override val dynamicParamsProvider: DynamicParams
        get() = BaseUtils.nullAs(configuration.dynamicParamsProvider, DefaultDynamicParamsProvider())

    override val logger: Logger2
        get() = BaseUtils.nullAs(configuration.logger, DefaultLogger())

    override val reporter: Reporter
        get() = BaseUtils.nullAs(configuration.reporter, DefaultReporter())

    override val formatter: Formatter
        get() = BaseUtils.nullAs(configuration.formatter, DefaultFormatter())

    override val timeoutMillis: Long?
        get() = configuration.timeoutMillis

    override val includePattern: Pattern?
        get() = configuration.includePattern

    override val excludePattern: Pattern?
        get() = configuration.excludePattern

    override val sampledPattern: Pattern?
        get() = configuration.sampledPattern

    override val hsReferOidList: HashSet<String>
        get() = configuration.hsReferOidList

    /**
     * Delegating here makes any log of the wrapper show the wrapped configuration's text.
     */
    override fun toString(): String {
        return configuration.toString()
    }
}
