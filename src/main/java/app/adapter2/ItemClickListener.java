/*
 * Callback that receives the clicked view, its list position and the item bound there.
 */
package app.adapter2;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
