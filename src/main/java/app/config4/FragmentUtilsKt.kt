package app.config4

fun WebViewConfig.isActive(): Boolean {
    // False if the fragment is detached, its activity is finishing, or the fragment is not added.
    return host.activity?.let { !it.isFinishing && host.isAdded } == true
}
