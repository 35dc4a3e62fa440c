/*
 * Open, empty ViewModel base; subclasses get only the androidx ViewModel behaviour.
 */
package app.viewmodel4

import androidx.lifecycle.ViewModel

open class AppViewModel: ViewModel() {
}
