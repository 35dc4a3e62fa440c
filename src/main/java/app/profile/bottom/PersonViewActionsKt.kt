package app.profile.bottom

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import profile.person.PersonProfileViewModel

/**
 * Nothing happens when the view's context is not a FragmentActivity.
 */
fun handleClick(view: View) {
    val owner = view.context as? FragmentActivity
    val viewModel = owner?.let {
        ViewModelProvider(owner).get(PersonProfileViewModel::class.java)
    }
    viewModel?.run {
        profileCenter?.run {

        }
    }
}
