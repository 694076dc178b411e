/*
 * Adapts a list to a RecyclerView with one layout for every row. onCreateViewHolder inflates
 * layoutId into a RecyclerViewHolder; onBindViewHolder takes the item at the position, runs
 * bindItem and then bindItemView, and sets a click handler that reports the row's position at
 * click time. setData swaps the list and redraws every row; the list is held by reference and
 * getData returns that same list.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over one item layout. Subclasses fill an item in their bind hook (under
 * one of its names); a tap on an item reaches the click listener with the RecyclerView, the item
 * view and the position.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected final RecyclerView recyclerView;
    protected final int layoutId;
    protected List<T> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(RecyclerView recyclerView, int layoutId) {
        this.recyclerView = recyclerView;
        this.layoutId = layoutId;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never meet null.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException from List.get.
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * ItemClickListener is an OnItemClickListener, so both setters fill the same single slot; a
     * later call replaces the earlier listener.
     */
    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        T item = data.get(position);
        bindItem(holder, item, position);
        bindItemView(holder, item, position);
        // Set again on every bind, since a recycled holder is reused for other positions.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time instead of using the bound position, which goes stale when
                // rows move; NO_POSITION means the row is no longer in the data, so no click is
                // sent.
                int adapterPosition = holder.getAdapterPosition();
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(recyclerView, v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void bindItem(RecyclerViewHolder holder, T data, int position) {
    }

    public void bindItemView(RecyclerViewHolder holder, T data, int position) {
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    public interface ItemClickListener extends OnItemClickListener {
    }
}
