package loading

import android.view.View

/**
 * A JS bridge handler that drives the page's loading view; MoyiRNActivity hands it the view before
 * an "rn" module message is dispatched.
 */
interface RnLoadingAware {
    fun setLoadingView(loadingView: View?)
}
