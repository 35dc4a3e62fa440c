/*
 * Base RecyclerView adapter whose items come from the subclass's getItems() list, so it can hand
 * them out by position as a ContentItemProvider.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import content.ContentItemProvider;

/**
 * 抽象的RecyclerView Adapter的扩展
 *
 * @param <T> 数据类型
 */
public abstract class ContentListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
        implements ContentItemProvider<T> {

    @Override
    public T getContentItem(int position) {
        List<T> items = getItems();
        // A null list or a position outside 0..size-1 gives null instead of throwing.
        if (items != null && items.size() > position && position >= 0) {
            return getItems().get(position);
        } else {
            return null;
        }
    }

    public abstract List<T> getItems();
}
