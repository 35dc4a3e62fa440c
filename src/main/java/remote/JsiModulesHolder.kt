package remote

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * Built by ProfileInfoFragment with the page and the app's foreground lifecycle; nothing in the
 * tree reads it back, so it only holds the two.
 */
class JsiModulesHolder(val fragment: Fragment, val owner: LifecycleOwner)
