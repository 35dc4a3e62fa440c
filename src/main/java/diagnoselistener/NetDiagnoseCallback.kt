package diagnoselistener

import app.diagnose3.DiagnoseReport
import app.diagnose3.DnsDiagnoseInfo
import app.diagnose3.NetDiagnose

/**
 * Progress and result callback of one network diagnosis. Every method is optional: a listener
 * overrides only the events it cares about.
 */
abstract class NetDiagnoseCallback {

    open fun onDiagnoseStart(diagnoseId: String) {}

    open fun onStepStart(step: Int) {}

    open fun onStepEnd(step: Int) {}

    /** Overall progress, 0..100. */
    open fun onProgress(progress: Int) {}

    /** One domain's DNS result, sent while the diagnosis runs. */
    open fun onReport(result: DnsDiagnoseInfo) {}

    open fun onAnalyseItem(report: DiagnoseReport) {}

    open fun onResult(result: NetDiagnose) {}

    open fun onError(error: Int, errorMsg: String?, diagnoseId: String?) {}

    /** The diagnosis was stopped by the user before it ended. */
    open fun onFinish() {}
}
