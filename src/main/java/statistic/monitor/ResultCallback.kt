/*
 * Receives the upload outcome for an action along with its log body.
 */
package statistic.monitor

interface ResultCallback {
    fun onSuccess(action: String, log: String?)

    fun onFailure(action: String, log: String?, errorMsg: String)
}
