/*
 * Shows one row per string in the caller's list, each a TextView inflated from item_text.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The sticker set tabs: one label each.
 */
public class StickerTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself, not a copy: changes to it reach the screen only after the adapter
     * is notified.
     */
    private final ArrayList<String> labels;
    private final LayoutInflater inflater;

    public StickerTextAdapter(ArrayList<String> labels, Context context) {
        this.labels = labels;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty subclass; the holder keeps nothing beyond
        // itemView, which onBindViewHolder casts to TextView.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_text, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(labels.get(position));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
