package app.viewtree

import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.savedstate.ViewTreeSavedStateRegistryOwner

/**
 * 为视图树设置 Owner（Lifecycle、ViewModelStore、SavedStateRegistry）
 *
 * 以 [fragment] 作为 Owner，视图上已存在的 Owner 不会被覆盖。
 */
fun View.bindViewTreeOwners(fragment: Fragment) {
    // Each owner is checked on its own, so owners already on this view are kept and only the
    // missing ones are taken from the fragment.
    if (ViewTreeLifecycleOwner.get(this) == null) {
        ViewTreeLifecycleOwner.set(this, fragment)
    }
    if (ViewTreeViewModelStoreOwner.get(this) == null) {
        ViewTreeViewModelStoreOwner.set(this, fragment)
    }
    if (ViewTreeSavedStateRegistryOwner.get(this) == null) {
        ViewTreeSavedStateRegistryOwner.set(this, fragment)
    }
}

/**
 * 为 Activity 的 DecorView 设置 ViewTree Owners
 *
 * 以当前 Activity 作为 Owner，DecorView 上已存在的 Owner 不会被覆盖。
 */
fun ComponentActivity.bindActivityTreeOwners() {
    // Same per-owner rule as for fragments, so calling this again leaves the first owners in
    // place.
    val decor = window.decorView
    if (ViewTreeLifecycleOwner.get(decor) == null) {
        ViewTreeLifecycleOwner.set(decor, this)
    }
    if (ViewTreeViewModelStoreOwner.get(decor) == null) {
        ViewTreeViewModelStoreOwner.set(decor, this)
    }
    if (ViewTreeSavedStateRegistryOwner.get(decor) == null) {
        ViewTreeSavedStateRegistryOwner.set(decor, this)
    }
}
