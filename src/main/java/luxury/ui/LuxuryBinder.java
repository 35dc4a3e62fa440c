package luxury.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the activity-scoped LuxuryViewModel (or the one the hook supplies) for the chat page; the
 * model has no data of its own for this binder to copy in.
 */
public class LuxuryBinder {
  public LuxuryBinder(FragmentActivity activity, LifecycleOwner owner) {
    LuxuryViewModel luxuryViewModel = this.obtainViewModel(LuxuryViewModel.class);
    if (luxuryViewModel == null && activity != null)
      new ViewModelProvider(activity).get(LuxuryViewModel.class);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
