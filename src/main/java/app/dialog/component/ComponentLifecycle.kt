package app.dialog.component

import android.view.View
import android.view.ViewGroup

/**
 * 可注入到组件中的生命周期
 */
abstract class ComponentLifecycle<T : ViewGroup.MarginLayoutParams, V : View>
