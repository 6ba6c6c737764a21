/*
 * Fills a RecyclerView with plain colour swatches. Each cell is an item_image view whose
 * background takes the colour at its position, and the count is the array's length.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One swatch per colour.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int[] colors;
    private final LayoutInflater inflater;

    public ColorAdapter(Context context, int[] colors) {
        this.colors = colors;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_image, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Colours are packed ARGB ints; the whole cell background takes the colour and nothing is
        // drawn as an image.
        holder.itemView.setBackgroundColor(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
