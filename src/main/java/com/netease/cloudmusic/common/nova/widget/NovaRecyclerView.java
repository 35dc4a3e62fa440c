package com.netease.cloudmusic.common.nova.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's RecyclerView, with the holder and list adapter bases that list pages extend.
 */
public class NovaRecyclerView extends RecyclerView {

    public NovaRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NovaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Base holder of the app's list items.
     */
    public static class NovaViewHolder extends RecyclerView.ViewHolder {

        public NovaViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public android.content.res.Resources getResources() {
            return itemView.getResources();
        }

        public String getString(int resId) {
            return itemView.getContext().getString(resId);
        }

        public String getString(int resId, Object... formatArgs) {
            return itemView.getContext().getString(resId, formatArgs);
        }

        public int getColor(int resId) {
            return androidx.core.content.ContextCompat.getColor(itemView.getContext(), resId);
        }
    }

    /**
     * Adapter over a plain list of items; setItems replaces the list and redraws it.
     */
    public abstract static class NovaAdapter<T, VH extends NovaViewHolder> extends RecyclerView.Adapter<VH> {

        protected final List<T> items = new ArrayList<>();

        public List<T> getItems() {
            return items;
        }

        public void setItems(@Nullable List<T> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        /**
         * Null for a position outside the list.
         */
        @Nullable
        public T getItem(int position) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        /**
         * Redeclared without nullness annotations: the holder or parent may be null for the
         * adapters built on this one.
         */
        @Override
        public abstract VH onCreateViewHolder(@Nullable ViewGroup parent, int viewType);

        @Override
        public abstract void onBindViewHolder(@Nullable VH holder, int position);

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
