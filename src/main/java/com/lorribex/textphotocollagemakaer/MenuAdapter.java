/*
 * Lists tool menu entries in a RecyclerView. Each entry is an item_menu view whose icon and label
 * are filled from the same position in the two collections.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The tool menu: one item per label, with the icon at the same index.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Integer[] icons;
    private final ArrayList<String> labels;
    private final LayoutInflater inflater;

    public MenuAdapter(Integer[] icons, ArrayList<String> labels, Context context) {
        this.icons = icons;
        this.labels = labels;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_menu, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The views are looked up on every bind, because the holder keeps no references to them.
        View item = holder.itemView;
        ((ImageView) item.findViewById(R.id.itemIcon)).setImageResource(icons[position]);
        ((TextView) item.findViewById(R.id.itemLabel)).setText(labels.get(position));
    }

    @Override
    public int getItemCount() {
        // The count follows the labels, so icons needs at least as many entries as labels or
        // binding throws.
        return labels.size();
    }
}
