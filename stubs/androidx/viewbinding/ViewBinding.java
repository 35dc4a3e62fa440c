// Stand-in for androidx.viewbinding (served only from Google's repository): the one interface a
// generated view binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
