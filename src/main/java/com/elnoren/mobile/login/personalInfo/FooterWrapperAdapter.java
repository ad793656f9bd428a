/*
 * Wraps another adapter so its rows keep their positions and the footer views follow them at the
 * end. Each footer gets its own view type, the base value plus its index, so onCreateViewHolder
 * can find the view by type alone. The observer registered on the wrapped adapter forwards its
 * change events unchanged, which holds because footers never come before wrapped rows.
 */
package com.elnoren.mobile.login.personalInfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the wrapped adapter's rows, then the footer views added; changes of the wrapped adapter
 * are passed on.
 */
class FooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Wrapped view types must stay below this value, or their rows are taken for footers.
     */
    private static final int TYPE_FOOTER = 0x7f000000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;
    private final List<View> footerViews = new ArrayList<View>();

    @SuppressWarnings("rawtypes")
    FooterWrapperAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 wrapped rows and 2 footers there are 5 items; position 4 gives footer 1 and type
        // base + 1, which onCreateViewHolder maps back to the second footer view.
        int footer = position - adapter.getItemCount();
        return footer >= 0 ? TYPE_FOOTER + footer : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER) {
            View footer = footerViews.get(viewType - TYPE_FOOTER);
            // Footers get the full width and their own height as list rows.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions need no binding: the holder already wraps the footer view.
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
