package com.dravavio.widget.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. A subclass names the row for a view type in
 * {@link #getItemView(int)} (a layout resource id or a ready View) and fills a row in
 * {@link #onItemViewConvert(CommonViewHolder, Object, int)}.
 * <p>
 * The adapter keeps its own list: the set/add methods copy the given items into it. Its holders
 * are {@link CommonViewHolder}s (typed as RecyclerView.ViewHolder, so either kind of
 * onViewRecycled can be overridden).
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> data = new ArrayList<>();
    private RecyclerView mParent;

    public CommonAdapter() {
    }

    public CommonAdapter(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
    }

    /**
     * The row for a view type: an Integer layout resource id, or a View.
     */
    protected abstract Object getItemView(int viewType);

    protected abstract void onItemViewConvert(CommonViewHolder holder, T item, int position);

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Object itemView = getItemView(viewType);
        View view;
        if (itemView instanceof View) {
            view = (View) itemView;
        } else if (itemView instanceof Integer) {
            view = LayoutInflater.from(parent.getContext()).inflate((Integer) itemView, parent, false);
        } else {
            throw new IllegalArgumentException("getItemView must return a layout id or a View, not " + itemView);
        }
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // In endless mode the position runs past the list and wraps round it.
        onItemViewConvert((CommonViewHolder) holder, data.get(position % data.size()), position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof CommonViewHolder) {
            onViewRecycled((CommonViewHolder) holder);
        }
    }

    /**
     * A row of this adapter was recycled.
     */
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        if (isInfinity() && !data.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        return data.size();
    }

    /**
     * Endless mode: the list repeats without end (for auto-scrolling strips). Off by default.
     */
    protected boolean isInfinity() {
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mParent == recyclerView) {
            mParent = null;
        }
    }

    /**
     * The RecyclerView this adapter is set on, or null while it is on none.
     */
    public RecyclerView getParent() {
        return mParent;
    }

    /**
     * The context of the RecyclerView this adapter is set on, or null while it is on none.
     */
    public Context getContext() {
        return mParent == null ? null : mParent.getContext();
    }

    /**
     * The adapter's own list (live, not a copy).
     */
    public List<T> getItemList() {
        return data;
    }

    /**
     * Replaces all items; null empties the list.
     */
    public void setItemList(List<T> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends items at the end.
     */
    public void addItemList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(new ArrayList<>(list));
        notifyItemRangeInserted(start, list.size());
    }

    public void addItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void updateItem(int position, T item) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        // Rows after it moved up by one: rebind them so their bound positions are right.
        notifyItemRangeChanged(position, data.size() - position);
    }
}
