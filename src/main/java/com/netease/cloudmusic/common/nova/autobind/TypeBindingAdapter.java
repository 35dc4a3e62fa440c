/*
 * Builds on StatusPagedAdapter to choose a data-binding view holder for each item from a registry
 * that maps data classes to holder classes and layouts. getNormalItemViewType looks up the item's
 * holder class, records it in viewHolderClasses and returns its index plus 101.
 * onCreateNormalViewHolder undoes that offset, resolves the layout, inflates the binding and
 * builds the holder through TypeBindingHelper and an optional ViewHolderFactory.
 * onBindNormalViewHolder sets the item and click-listener variables on the binding, calls
 * onItemBound and the holder's render, and logs impression statistics. Clicks resolve a live
 * adapter position before calling the listener, and attach and detach events are forwarded to the
 * holders.
 */
package com.netease.cloudmusic.common.nova.autobind;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import res.BindingVariables;
import app.ServiceFacade;
import app.adapter2.ItemClickListener;

import com.netease.cloudmusic.common.framework2.base.StatusPagedAdapter;

import java.util.ArrayList;
import java.util.List;

import typebind.TypeBindingHelper;
import statistic.StatisticService;

public class TypeBindingAdapter<T, VH extends TypeBindingViewHolder> extends StatusPagedAdapter<T, VH> {

    protected TypeBindingAdapter(ItemClickListener<T> itemClickListener, View.OnClickListener retry) {
        super(itemClickListener, retry);
    }

    protected TypeBindingAdapter(ItemClickListener<T> itemClickListener, View.OnClickListener retry, DiffUtil.ItemCallback<T> diffCallback) {
        super(itemClickListener, retry, diffCallback);
    }

    protected void onItemClicked(int position) {

    }

    protected void onItemBound(int position) {
    }

    @Deprecated
    protected Object[] getImpressStatArgs(int position) {
        return null;
    }

    @Deprecated
    protected Object[] getClickStatArgs(int position) {
        return null;
    }

    /**
     * Registration order defines view types: the class at index i has type i + 101. The shown code
     * only appends to this list, so a type keeps its number for the adapter's lifetime.
     */
    protected List<Class<? extends TypeBindingViewHolder>> viewHolderClasses = new ArrayList<>();

    @Nullable
    protected Class<? extends TypeBindingViewHolder> getViewHolderClass(int position, T data) {
        if (data == null) {
            return null;
        }
        Class<? extends TypeBindingViewHolder> clazz = null;
        // The lookup uses the exact runtime class, so a subclass of a registered data class finds
        // no entry and falls back to the default.
        List<TypeBindingInfo> infos = TypeBindingUtils.getViewHolderInfos(data.getClass());
        if (infos == null || infos.size() == 0) {
            //没有找到对应的，使用默认的
            clazz = getDefaultViewHolderClass(position);
        } else if (infos.size() == 1) {
            //找到一个，说明一个data对应一个holder
            TypeBindingInfo info = infos.get(0);
            clazz = info != null ? info.viewHolderClass : getDefaultViewHolderClass(position);
        } else {
            //找到多个，默认的没制定额外的规则的话，使用默认的
            clazz = getDefaultViewHolderClass(position);
        }

        return clazz;
    }

    @Nullable
    protected Class<? extends TypeBindingViewHolder> getDefaultViewHolderClass(int position) {
        // The default comes from TypeBindingHelper.getTypeArgument for this adapter's runtime
        // class and index 1, and may be null.
        return TypeBindingHelper.getTypeArgument(getClass(), 1);
    }


    @Override
    public int getNormalItemViewType(int position) {
        if (position >= 0) {
            T data = null;
            try {
                // getItem can throw for positions outside the current list; the exception is
                // printed, and the position then gets base type 100.
                data = getItem(position);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (data == null){return super.getNormalItemViewType(position);}
            Class<? extends TypeBindingViewHolder> clazz = getViewHolderClass(position, data);

            // Example: the first item's class is new, so the list size becomes 1 and the type is
            // 101; a later item with the same class finds index 0 and also gets 101.
            int typeIndex = viewHolderClasses.indexOf(clazz);
            if (typeIndex == -1) {
                viewHolderClasses.add(clazz);
                //当前没有注册过，返回list的size

                return viewHolderClasses.size() + 100;
            }
            //找到了，返回1-base的
            return typeIndex + 1 + 100;
        }
        // Negative positions and null items get 100, which onCreateNormalViewHolder turns into
        // index -1 and answers with null.
        return super.getNormalItemViewType(position);

    }

    /**
     * Registers a holder class the way getNormalItemViewType does and returns its 1-based index;
     * a class already seen keeps its index.
     */
    protected int registerViewType(Class<? extends TypeBindingViewHolder> clazz) {
        // Returns the 1-based index without the 100 offset that getNormalItemViewType adds.
        int typeIndex = viewHolderClasses.indexOf(clazz);
        if (typeIndex == -1) {
            viewHolderClasses.add(clazz);
            return viewHolderClasses.size();
        }
        return typeIndex + 1;
    }

    @Nullable
    @Override
    public VH onCreateNormalViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inverse of getNormalItemViewType: type 101 maps to index 0. Out-of-range types,
        // including 100, return null instead of a holder.
        int typeIndex = viewType - 101;
        if (typeIndex < 0 || typeIndex >= viewHolderClasses.size()) {
            return null;
        }
        Class<? extends TypeBindingViewHolder> viewHolderClass = viewHolderClasses.get(typeIndex);

        // The registry's layout comes first; 0 means no registry entry matched, and only then is
        // the subclass's getLayoutResId asked.
        int layoutId = TypeBindingUtils.getLayoutIdForViewHolder(viewHolderClass);
        if(layoutId == 0){
            layoutId = getLayoutResId(viewHolderClass);
        }
        ViewDataBinding binding = inflateBinding(viewHolderClass, parent, viewType, layoutId);

        ViewHolderFactory factory = getViewHolderFactory();
        return createViewHolder(binding, viewHolderClass, factory);
    }

    @LayoutRes
    protected int getLayoutResId(Class<? extends TypeBindingViewHolder> holderClass) {
        return 0;
    }

    protected ViewDataBinding inflateBinding(Class holderClass, ViewGroup parent, int viewType, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToParent false because RecyclerView attaches item views itself.
        return DataBindingUtil.inflate(inflater, layoutId, parent, false);
    }

    public ViewHolderFactory getViewHolderFactory() {
        return null;
    }

    protected VH createViewHolder(ViewDataBinding binding, Class holderClass, ViewHolderFactory factory) {
        // Unchecked cast of what TypeBindingHelper builds; the factory is null unless
        // getViewHolderFactory is overridden.
        return (VH) TypeBindingHelper.createViewHolder(binding, holderClass, factory);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof TypeBindingViewHolder) {
            ((TypeBindingViewHolder) holder).onAttach();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof TypeBindingViewHolder) {
            ((TypeBindingViewHolder) holder).onDetach();
        }
    }

    protected Object getItemData(int position, T data) {
        return data;
    }

    @Override
    public void onBindNormalViewHolder(@NonNull VH holder, int position) {
        // data is read once here and captured by both click listeners, so a click reports the item
        // bound now, even when the resolved position later differs.
        T data = getItem(position);
        if (holder.mBinding != null) {

            holder.mBinding.setVariable(BindingVariables.item, getItemData(position, data));

            if (mItemOnClickListener != null) {

                // A root click goes through handleItemClick, which also runs onItemClicked and
                // click statistics; the binding's clickListener variable below only calls
                // onItemClick.
                holder.mBinding.getRoot().setOnClickListener(v -> handleItemClick(holder, position, data, v));
                View.OnClickListener _itemOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int realPos = holder.getAdapterPosition();
                        int size = getItemCount();
                        if (realPos < 0 || realPos >= size) {
                            realPos = position;
                        }
                        if (realPos >= 0 && realPos < size) {
                            if (mItemOnClickListener != null) {
                                mItemOnClickListener.onItemClick(view, realPos, data);
                            }
                        } else {
                            Log.e("TypeBindingAdapter", "invalid pos = " + realPos + ", size = " + size);
                        }
                    }
                };

                holder.mBinding.setVariable(BindingVariables.clickListener, _itemOnClickListener);

            }
            // Applies pending bindings immediately, so the view is current before render runs.
            holder.mBinding.executePendingBindings();

        }
        onItemBound(position);
        //给viewHolder的对应数据对象，回调render方法
        holder.render(data, position, mItemOnClickListener);

        // Impression statistics are logged on every bind that returns non-null arguments, so
        // rebinding the same position logs again.
        Object[] impressArgs = getImpressStatArgs(position);
        if (impressArgs != null) {
            StatisticService statisticService = ServiceFacade.getLegacyServiceTyped("statistic", StatisticService.class);
            if (statisticService != null) {
                statisticService.log("impress", impressArgs);
            }
        }
    }

    /**
     * Prefers the holder's current adapter position, which can differ from the bound one after
     * list changes; -1 or any out-of-range value falls back to the bound position, and size
     * includes the status row. Example: bound at 3 and moved to 5 gives realPos 5; a holder
     * reporting -1 gives realPos 3.
     */
    private void handleItemClick(VH holder, int position, T data, View view) {
        int realPos = holder.getAdapterPosition();
        int size = getItemCount();
        if (realPos < 0 || realPos >= size) {
            realPos = position;
        }
        if (realPos >= 0 && realPos < size) {
            if (mItemOnClickListener != null) {
                mItemOnClickListener.onItemClick(view, realPos, data);
            }
            onItemClicked(realPos);
            Object[] clickArgs = getClickStatArgs(realPos);
            if (clickArgs != null) {
                StatisticService statisticService = ServiceFacade.getLegacyServiceTyped("statistic", StatisticService.class);
                if (statisticService != null) {
                    statisticService.log("click", clickArgs);
                }
            }
        } else {
            Log.e("TypeBindingAdapter", "invalid pos = " + realPos + ", size = " + size);
        }
    }
}
