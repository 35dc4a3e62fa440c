package androidx.lifecycle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Scoped to the fragment's own store, so each fragment gets a separate instance.
 */
inline fun <reified VM : ViewModel> VMP<VM>.get(fragment: Fragment): VM {
    return ViewModelProvider(fragment).get(VM::class.java)
}

inline fun <reified VM : ViewModel> VMP<VM>.get(activity: FragmentActivity): VM {
    return ViewModelProvider(activity).get(VM::class.java)
}

inline fun <reified VM : ViewModel> VMPF<VM>.get(fragment: Fragment): VM {
    return ViewModelProvider(fragment).get(VM::class.java)
}

/**
 * Uses the hosting activity's store when the fragment is attached, otherwise the fragment's own.
 */
inline fun <reified VM : ViewModel> VMPA<VM>.get(fragment: Fragment): VM {
    // Before attach, activity is null, and the instance comes from the fragment's store, apart
    // from the activity-wide one.
    val activity = fragment.activity
    return if (activity != null) {
        ViewModelProvider(activity).get(VM::class.java)
    } else {
        ViewModelProvider(fragment).get(VM::class.java)
    }
}

inline fun <reified VM : ViewModel> VMPA<VM>.get(activity: FragmentActivity): VM {
    return ViewModelProvider(activity).get(VM::class.java)
}

const val TAG_LIFECYCLE = "TAG_LIFECYCLE"

/**
 * A [LifecycleOwner] created once per [ViewModel] and kept in its tags.
 */
val ViewModel.lifecycleOwner: LifecycleOwner
    get() {
        // Kept as one of the view model's closeables, so the owner is destroyed when it is cleared.
        var owner = getCloseable<ViewModelLifecycleOwner>(TAG_LIFECYCLE)
        // Only the first read creates an owner, and later reads return the stored tag.
        if (owner == null) {
            owner = ViewModelLifecycleOwner()
            addCloseable(TAG_LIFECYCLE, owner)
        }
        return owner
    }
