package pagestate

import androidx.lifecycle.LifecycleOwner

/**
 * The error target bound to the page's lifecycle, as [LifecycleFrameTarget] does for loading.
 */
class LifecycleViewTarget(owner: LifecycleOwner, target: ViewTarget) : LifecycleFrameTarget(owner, target)
