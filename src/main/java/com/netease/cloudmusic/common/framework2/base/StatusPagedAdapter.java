/*
 * Extends a paged list adapter with one extra status row that follows the real items whenever the
 * current ListState is LOADING, EMPTY, ERROR or NOMORE. getItemCount adds that row, and
 * getItemViewType marks the last position as type 1. onCreateViewHolder and onBindViewHolder send
 * type 1 to a StatusViewHolder, and every other type goes to the subclass's
 * onCreateNormalViewHolder and onBindNormalViewHolder. The showSpecialView and hideSpecialView
 * methods store the new state and send the matching insert, change or remove notification, so they
 * run on the main thread. The status row shows a custom view if one is set, otherwise the stored
 * text.
 */
package com.netease.cloudmusic.common.framework2.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.ItemClickListener;
import app.paging.ListState;

import com.netease.cloudmusic.common.framework.ICompare;

import content.ContentItemProvider;

public abstract class StatusPagedAdapter<T, VH extends RecyclerView.ViewHolder> extends PagedListAdapter<T, RecyclerView.ViewHolder> implements ContentItemProvider<T> {
    protected ItemClickListener<T> mItemOnClickListener;
    protected View.OnClickListener retry;

    /**
     * Null until a state is set; statusShouldShow(null) is false, so a new adapter shows no status
     * row.
     */
    protected ListState loadingStates;
    private String customSpecialContent;
    /**
     * When non-null, this view is bound into the status row in place of the text;
     * showSpecialView(ListState) and hideSpecialView clear it.
     */
    private View customSpecialView;

    protected StatusPagedAdapter() {
        this(null);
    }

    protected StatusPagedAdapter(ItemClickListener itemClickListener) {
        this(itemClickListener, null);
    }

    protected StatusPagedAdapter(ItemClickListener itemClickListener, View.OnClickListener retry) {
        // Default diff: items that implement ICompare decide identity and content themselves;
        // other items are the same only when they are the same instance.
        super(new DiffUtil.ItemCallback<T>() {
            @Override
            public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                if(oldItem instanceof ICompare){
                    return ((ICompare) oldItem).areItemsTheSame(newItem);
                }
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                if(oldItem instanceof ICompare){
                    return ((ICompare) oldItem).areContentsTheSame(newItem);
                }
                // Without ICompare, content equality falls back to instance identity, so two
                // distinct objects are never treated as the same item.
                return areItemsTheSame(oldItem, newItem);
            }
        });
        mItemOnClickListener = itemClickListener;
        this.retry = retry;
    }

    protected StatusPagedAdapter(ItemClickListener<T> itemClickListener, View.OnClickListener retry, DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        mItemOnClickListener = itemClickListener;
        this.retry = retry;
    }

    /**
     * This overload leaves retry null, so provideStatusViewHolder passes null to StatusViewHolder
     * as its retry listener.
     */
    protected StatusPagedAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback, @Nullable ItemClickListener<T> itemClickListener) {
        super(diffCallback);
        mItemOnClickListener = itemClickListener;
    }

    /**
     * READY and any other state, including null, add no status row; subclasses can override this
     * to change which states add the row.
     */
    protected boolean statusShouldShow(ListState states) {
        return states == ListState.LOADING || states == ListState.EMPTY || states == ListState.ERROR || states == ListState.NOMORE;
    }

    /**
     * override this method to deal with data content count
     * ---if you don't know what it means,call this before you fetch realCount that returned from super method
     * @return total physical count of contents that bind to this adapter
     */
    public int getRealItemCount(){
        return super.getItemCount();
    }

    @Override
    public final int getItemCount() {
        // Example: 20 loaded items with state LOADING give 21, and the status row sits at position
        // 20.
        int realCount = getRealItemCount();
        if(statusShouldShow(loadingStates)){
            return realCount + 1;
        }
        return realCount;
    }

    /**
     * override this method to deal with item view type,call super.getItemViewType(position) if special view type is not what you want to deal with
     * @param position adapter position
     * @return view type of item represents at [position]
     */
    public int getNormalItemViewType(int position) {
        return 100;
    }

    @Override
    public int getItemViewType(int position) {
        // With the status shown, the last position maps to type 1 and never reaches
        // getNormalItemViewType.
        if (statusShouldShow(loadingStates) && position == getItemCount() - 1) {
            return 1;
        }
        else {
            return getNormalItemViewType(position);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is reserved for the status row, so a normal type equal to 1 would also be built
        // as a status holder.
        if(viewType == 1) {
            return provideStatusViewHolder(parent.getContext());
        }
        return onCreateNormalViewHolder(parent,viewType);
    }

    protected StatusViewHolder provideStatusViewHolder(Context context){
        return new StatusViewHolder(context, retry);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Routing uses the holder's view type, not the position, and the cast relies on
        // provideStatusViewHolder having built it; a custom view, when set, takes precedence over
        // the text.
        if(holder.getItemViewType() == 1) {
            if(customSpecialView != null){
                ((StatusViewHolder) holder).setCustomView(loadingStates, customSpecialView);
            }else{
                ((StatusViewHolder) holder).showStateAtPosition(loadingStates, customSpecialContent, position);
            }
        }else{
            // Unchecked cast; holders built by onCreateNormalViewHolder are treated as VH.
            onBindNormalViewHolder((VH) holder,position);
        }
    }

    public abstract VH onCreateNormalViewHolder(@NonNull ViewGroup parent, int viewType);
    public abstract void onBindNormalViewHolder(@NonNull VH holder, int position);

    @Override
    public T getContentItem(int position) {
        // The bounds use the real count, so the status row position and negative positions return
        // null instead of reaching getItem.
        if(getRealItemCount() > position && position >= 0) {
            return getItem(position);
        }
        return null;
    }

    @MainThread
    public void showSpecialView(ListState states){
        // Clears any custom view before delegating with empty text; this happens even when the
        // state is unchanged and the delegate returns early.
        customSpecialView = null;
        showSpecialView(states,"");
    }

    @MainThread
    public void showSpecialView(ListState states,String content){
        if(loadingStates == states){
            return;
        }
        // State is assigned before each notify, so getItemCount already reflects the new state: an
        // inserted row is the last one, a removed row sat just past the remaining ones.
        // Between two states that show no row, nothing is stored or notified.
        if(!statusShouldShow(loadingStates) && statusShouldShow(states)){
            loadingStates = states;
            customSpecialContent = content;
            notifyItemInserted(getItemCount() - 1);
        }else if(statusShouldShow(loadingStates) && statusShouldShow(states)){
            loadingStates = states;
            customSpecialContent = content;
            notifyItemChanged(getItemCount() - 1);
        }else if(statusShouldShow(loadingStates) && !statusShouldShow(states)){
            loadingStates = states;
            customSpecialContent = content;
            notifyItemRemoved(getItemCount());
        }
    }

    @MainThread
    public void showSpecialView(ListState states, View view){
        if(loadingStates == states){
            return;
        }
        // Same transitions as the text overload, but the view is stored and then preferred over
        // customSpecialContent when the row binds; the text is left unchanged.
        if(!statusShouldShow(loadingStates) && statusShouldShow(states)){
            loadingStates = states;
            customSpecialView = view;
            notifyItemInserted(getItemCount() - 1);
        }else if(statusShouldShow(loadingStates) && statusShouldShow(states)){
            loadingStates = states;
            customSpecialView = view;
            notifyItemChanged(getItemCount() - 1);
        }else if(statusShouldShow(loadingStates) && !statusShouldShow(states)){
            loadingStates = states;
            customSpecialView = view;
            notifyItemRemoved(getItemCount());
        }
    }

    @MainThread
    public void hideSpecialView(ListState states){
        // The argument is the state that was on screen; a removal is notified only when that state
        // showed a row, and the stored state is not checked.
        loadingStates = ListState.READY;
        customSpecialView = null;
        customSpecialContent = null;
        if (statusShouldShow(states)) {
            // loadingStates is already READY here, so getItemCount equals the real count, which
            // was the status row's index. Example: with 10 items the old row sat at 10, so
            // notifyItemRemoved(10) is sent.
            notifyItemRemoved(getItemCount());
        }
    }
}
