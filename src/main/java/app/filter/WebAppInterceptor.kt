/*
 * Declares a StepMonitor over MonitorStep values, constructed with the name "webAppInterceptor".
 */
package app.filter

import webcache2.MonitorStep
import webcache2.StepMonitor

class WebAppInterceptor: StepMonitor<MonitorStep>("webAppInterceptor")
