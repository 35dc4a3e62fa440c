/*
 * Empty abstract ViewModel base, marked deprecated, that adds no members.
 */
package app.livedata2;

import androidx.lifecycle.ViewModel;

@Deprecated
public abstract class BaseViewModel extends ViewModel {

}
