/*
 * Attaches lifecycle, ViewModel store and saved-state registry owners to a view tree, taken from
 * either a Fragment or a ComponentActivity's decor view, so code that looks up owners from a view
 * can find them. Each of the three is set only when a lookup finds none, so owners already present
 * stay in place.
 */
package app.viewtree

import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

/**
 * 为视图树设置 Owner（Lifecycle、ViewModelStore、SavedStateRegistry）
 *
 * 以 [fragment] 作为 Owner，视图上已存在的 Owner 不会被覆盖。
 */
fun View.bindViewTreeOwners(fragment: Fragment) {
    // These lookups also search parent views, so an owner on any ancestor counts as present and
    // this view gets none of its own.
    if (this.findViewTreeLifecycleOwner() == null) {
        this.setViewTreeLifecycleOwner(fragment)
    }
    if (this.findViewTreeViewModelStoreOwner() == null) {
        this.setViewTreeViewModelStoreOwner(fragment)
    }
    if (this.findViewTreeSavedStateRegistryOwner() == null) {
        this.setViewTreeSavedStateRegistryOwner(fragment)
    }
}

/**
 * 为 Activity 的 DecorView 设置 ViewTree Owners
 *
 * 以当前 Activity 作为 Owner，DecorView 上已存在的 Owner 不会被覆盖。
 */
fun ComponentActivity.bindActivityTreeOwners() {
    // The decor view is the window's root, so owners set here can be found from any view in the
    // activity's window.
    val decor = window.decorView
    if (decor.findViewTreeLifecycleOwner() == null) {
        decor.setViewTreeLifecycleOwner(this)
    }
    if (decor.findViewTreeViewModelStoreOwner() == null) {
        decor.setViewTreeViewModelStoreOwner(this)
    }
    if (decor.findViewTreeSavedStateRegistryOwner() == null) {
        decor.setViewTreeSavedStateRegistryOwner(this)
    }
}
